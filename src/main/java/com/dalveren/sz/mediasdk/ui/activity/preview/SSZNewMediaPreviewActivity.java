package com.dalveren.sz.mediasdk.ui.activity.preview;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentActivity;

import java.util.ArrayList;

import app.preview.PreviewFragment;
import mediamodel.MediaItem;
import mediaplayer.PlayerConfigManager;
import playerconfig.PlayerConfig;

/**
 * The album's full-screen preview of a medium (PreviewFragment: the picture, or the video looping
 * with sound); its player settings stand under playerConfigKey.
 */
public class SSZNewMediaPreviewActivity extends FragmentActivity {
    public static final String playerConfigKey = "ssz_new_media_preview";
    public static final String EXTRA_MEDIA_LIST = "preview_media_list";
    public static final String EXTRA_POSITION = "preview_position";

    public PreviewFragment fragment;

    public static void start(Activity activity, ArrayList<MediaItem> media, int position) {
        Intent intent = new Intent(activity, SSZNewMediaPreviewActivity.class);
        intent.putParcelableArrayListExtra(EXTRA_MEDIA_LIST, media);
        intent.putExtra(EXTRA_POSITION, position);
        activity.startActivity(intent);
    }

    public String getPlayerConfigKey() {
        return playerConfigKey;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PlayerConfigManager.getInstance().putConfig(getPlayerConfigKey(), new PlayerConfig(true, false));
        FrameLayout container = new FrameLayout(this);
        container.setId(View.generateViewId());
        setContentView(container);
        ArrayList<MediaItem> media = getIntent().getParcelableArrayListExtra(EXTRA_MEDIA_LIST);
        int position = getIntent().getIntExtra(EXTRA_POSITION, 0);
        if (media == null || position < 0 || position >= media.size()) {
            finish();
            return;
        }
        Bundle args = new Bundle();
        args.putParcelable("SSZPreviewFragment", media.get(position));
        fragment = new PreviewFragment();
        fragment.setArguments(args);
        getSupportFragmentManager().beginTransaction().replace(container.getId(), fragment).commitNow();
    }
}

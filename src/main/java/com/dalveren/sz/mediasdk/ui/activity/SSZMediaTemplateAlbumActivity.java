/*
 * Hosts a TemplateAlbumFragment in an activity started for a result with request code 103. The
 * config, library params and an optional fragment-state list travel as parcelable extras and are
 * handed to the fragment in initView. A preview result (request 100, result code 0) is passed to
 * the registered PreviewResultListener objects, and then the fragment's selection is refreshed.
 * RESULT_OK from request 100 or 104 is forwarded to the caller and closes the activity. Custom
 * animations are applied when the activity opens and when it finishes.
 */
package com.dalveren.sz.mediasdk.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.base.ui.BaseMediaActivity;

import com.dalveren.sz.mediasdk.config.SSZMediaGlobalConfig;
import com.dalveren.sz.mediasdk.data.SSZLibraryParams;

import app.fragments.FragmentState;
import templatealbum.TemplateAlbumFragment;

import com.dalveren.foody.driver.id.R;

import java.util.ArrayList;
import java.util.List;

import musicreport.LoaderConfig;
import musicreport.LoaderFactory;

import media.MediaItem;

public class SSZMediaTemplateAlbumActivity extends BaseMediaActivity {

    /**
     * Null when the "fragment_list" extra was left out; it is cast and passed to the fragment
     * unchanged.
     */
    public List<FragmentState> fragmentItems;
    public SSZMediaGlobalConfig globalConfig;
    public SSZLibraryParams libraryParams;
    /**
     * Created in onCreate, so addListener and removeListener must only be called after onCreate.
     */
    public ArrayList<PreviewResultListener> listeners;
    public LoaderConfig biTracker;

    public TemplateAlbumFragment fragment;

    public interface PreviewResultListener {
        void onPreviewSelected(ArrayList<MediaItem> list, int position);
    }

    /**
     * When fragments is null the key is not written, so fragmentItems reads back as null.
     */
    public static void startWithFragments(Activity activity, SSZMediaGlobalConfig configs,
                                              SSZLibraryParams params, ArrayList<FragmentState> fragments) {
        Intent intent = new Intent(activity, SSZMediaTemplateAlbumActivity.class);
        Bundle bundle = new Bundle();
        bundle.putParcelable("config", configs);
        bundle.putParcelable("params", params);
        if (fragments != null) {
            bundle.putParcelableArrayList("fragment_list", fragments);
        }
        intent.putExtras(bundle);
        activity.startActivityForResult(intent, 103);
    }

    @Override
    public void finish() {
        super.finish();
        // The closing animation runs on every finish path, including those driven by a result.
        overridePendingTransition(R.anim.close_enter, R.anim.close_exit);
    }

    public final void initView() {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        fragment = TemplateAlbumFragment.newInstance(globalConfig, (ArrayList<FragmentState>) fragmentItems, libraryParams);
        ft.add(R.id.fragment_container, fragment);
        ft.commit();
    }

    @Override
    public boolean shouldInterceptBack() {
        // Reports the close with the job id and template id, then returns false to leave the back
        // press to the base class.
        biTracker.reportTemplateAlbumClose(globalConfig.getJobId(), "close", libraryParams.getTemplateId());
        return false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Result code 0 (the value of RESULT_CANCELED) is treated as a preview pick here.
        // Listeners receive the list and the position, which defaults to 0, and are notified in
        // the order they were registered.
        if (requestCode == 100 && data != null) {
            if (resultCode == 0) {
                ArrayList selectedList = data.getParcelableArrayListExtra("preview_result_selected_list");
                int pos = data.getIntExtra("preview_result_selected_pos", 0);
                for (int i = 0, size = listeners.size(); i < size; i++) {
                    listeners.get(i).onPreviewSelected(selectedList, pos);
                }
                if (fragment != null) {
                    fragment.refreshSelection(true);
                }
            } else if (resultCode == RESULT_OK) {
                setResult(RESULT_OK, data);
                finish();
            }
        } else if (requestCode == 104) {
            if (resultCode == RESULT_OK) {
                setResult(RESULT_OK, data);
                finish();
            } else if (fragment != null) {
                fragment.refreshSelection(true);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // The tracker and the opening animation are set up before super.onCreate.
        biTracker = LoaderFactory.create(this);
        overridePendingTransition(R.anim.open_enter, R.anim.open_exit);
        super.onCreate(savedInstanceState);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            globalConfig = bundle.getParcelable("config");
            fragmentItems = bundle.getParcelableArrayList("fragment_list");
            libraryParams = bundle.getParcelable("params");
        }
        // A default config keeps getJobId calls in shouldInterceptBack and getFinishKey from
        // meeting null.
        if (globalConfig == null) {
            globalConfig = new SSZMediaGlobalConfig();
        }
        setContentView(R.layout.layout_ssz_media_template_album_activity);
        listeners = new ArrayList<>();
        initView();
    }

    @Override
    public boolean needsMediaResume() {
        return false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    // Saves an empty bundle instead of the activity's state.
    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(new Bundle());
    }

    public void addListener(PreviewResultListener listener) {
        listeners.add(listener);
    }

    public void removeListener(PreviewResultListener listener) {
        listeners.remove(listener);
    }

    @Override
    public String getFinishKey() {
        return globalConfig != null ? globalConfig.getJobId() : "";
    }
}

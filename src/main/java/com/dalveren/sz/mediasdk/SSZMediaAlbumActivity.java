// The media SDK: the album
// page. It shows the device's pictures and/or videos (MediaStore, newest first, as the job's album
// settings allow) in the SDK's own gallery grid and bottom bar (MediaPickGalleryFragment,
// MediaPickMediaBottomBarView, from the tree) and hands the picked files, in pick order, to SSZMediaManager
// when Next is tapped (in single pick mode, the tapped one); a tap on a cell otherwise opens its preview;
// nothing is reported when the user backs out.
package com.dalveren.sz.mediasdk;

import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.fragment.app.FragmentActivity;

import com.dalveren.sz.mediasdk.config.SSZMediaAlbumConfig;
import com.dalveren.sz.mediasdk.config.SSZMediaGalleryType;
import com.dalveren.sz.mediasdk.config.SSZMediaGlobalConfig;
import com.dalveren.sz.mediasdk.ui.activity.preview.SSZNewMediaPreviewActivity;
import com.dalveren.sz.mediasdk.ui.view.bottombar.MediaEditBottomBarEntity;
import com.dalveren.sz.mediasdk.ui.view.bottombar.MediaPickMediaBottomBarView;
import com.dalveren.sz.mediasdk.ui.view.gallery.MediaPickGalleryFragment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import mediamodel.MediaFileChecker;
import mediamodel.MediaItem;

public class SSZMediaAlbumActivity extends FragmentActivity implements MediaPickGalleryFragment.GalleryListener {
    public static final String EXTRA_JOB_ID = "ssz_media_job_id";
    static final String EXTRA_MEDIA_TYPE = "ssz_media_type";
    static final String EXTRA_MAX_COUNT = "ssz_media_max_count";
    static final String[] PROJECTION = {"_id", "_data", "mime_type", "width", "height", "duration", "media_type"};

    public SSZMediaGlobalConfig config;
    public MediaPickGalleryFragment gallery;
    public MediaPickMediaBottomBarView bottomBar;
    public final List<MediaItem> selected = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String jobId = getIntent().getStringExtra(EXTRA_JOB_ID);
        config = jobId == null ? null : SSZMediaManager.getInstance().getJobConfig(jobId);
        if (config == null) {
            config = new SSZMediaGlobalConfig();
        }
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        FrameLayout container = new FrameLayout(this);
        container.setId(View.generateViewId());
        root.addView(container, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        bottomBar = new MediaPickMediaBottomBarView(this);
        bottomBar.setGlobalConfig(config);
        bottomBar.setOnBottomEventCallBack(new MediaPickMediaBottomBarView.BottomBarListener() {
            @Override
            public void onNextClick() {
                pick(new ArrayList<>(selected));
            }

            @Override
            public void onPreviewItemClick(MediaEditBottomBarEntity data, int position) {
            }

            @Override
            public void onMediaRemoved(MediaEditBottomBarEntity data, int position) {
                selected.remove(position);
                gallery.setSelectedMedia(new ArrayList<>(selected));
            }
        });
        root.addView(bottomBar, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        setContentView(root);
        bottomBar.setNextText(0);
        bottomBar.updateViews();

        SSZMediaAlbumConfig album = config.getAlbumConfig();
        gallery = MediaPickGalleryFragment.newInstance(0, config, album.getMediaType(), "", this, SSZMediaGalleryType.ALBUM);
        gallery.setPickMode(album.getMaxCount() > 1 ? 0 : 1);
        gallery.setLocalMediaList(queryMedia(album.getMediaType()));
        gallery.setLoading(true);
        getSupportFragmentManager().beginTransaction().replace(container.getId(), gallery).commitNow();
    }

    /** The device's pictures (type 1), videos (2) or both (3), newest first; missing files left out. */
    ArrayList<MediaItem> queryMedia(int mediaType) {
        String selection = mediaType == 1 ? "media_type=1" : mediaType == 2 ? "media_type=3" : "media_type in (1,3)";
        ArrayList<MediaItem> items = new ArrayList<>();
        try (Cursor cursor = getContentResolver().query(MediaStore.Files.getContentUri("external"), PROJECTION,
                selection + " AND _size>0", null, "_id DESC")) {
            while (cursor != null && cursor.moveToNext()) {
                String path = cursor.getString(1);
                if (path == null || !new File(path).exists()) {
                    continue;
                }
                MediaItem item = new MediaItem(path, cursor.getLong(5), cursor.getInt(6), cursor.getString(2), cursor.getInt(3), cursor.getInt(4));
                item.setId(cursor.getInt(0));
                items.add(item);
            }
        } catch (RuntimeException e) {
            // no media store: an empty album
        }
        return items;
    }

    void pick(List<MediaItem> items) {
        List<Uri> picked = new ArrayList<>();
        for (MediaItem item : items) {
            picked.add(Uri.fromFile(new File(item.getPath())));
        }
        SSZMediaManager.getInstance().onPicked(this, getIntent().getStringExtra(EXTRA_JOB_ID), picked);
        finish();
    }

    @Override
    public boolean isPathAllowed(String path) {
        return true;
    }

    @Override
    public int getPathIndex(String path) {
        for (int i = 0; i < selected.size(); i++) {
            if (selected.get(i).getPath().equals(path)) {
                return i + 1;
            }
        }
        return -1;
    }

    @Override
    public boolean canSelectMedia(MediaItem media) {
        int type = MediaFileChecker.getMediaType(media.getMimeType());
        int allowed = config.getAlbumConfig().getMediaType();
        return allowed == 3 || allowed == type;
    }

    @Override
    public void onMediaSelected(int selectCount, MediaItem selectedMedia, List<MediaItem> selectedAllMedia) {
        selected.clear();
        selected.addAll(selectedAllMedia);
        bottomBar.setMediaList(selected, config);
    }

    @Override
    public void onMediaPreview(int albumPosition, int position, MediaItem media) {
        ArrayList<MediaItem> one = new ArrayList<>();
        one.add(media);
        SSZNewMediaPreviewActivity.start(this, one, 0);
    }

    @Override
    public void onMediaClick(int albumPosition, int position, MediaItem media) {
        List<MediaItem> one = new ArrayList<>();
        one.add(media);
        pick(one);
    }

    @Override
    public long getGalleryViewMaxDuration() {
        int max = config.getAlbumConfig().getMaxDuration();
        return max > 0 ? max * 1000L : Long.MAX_VALUE;
    }

    @Override
    public long getGalleryViewMinDuration() {
        return config.getAlbumConfig().getMinDuration() * 1000L;
    }

    @Override
    public int getMaxSelectNum() {
        return Math.max(1, config.getAlbumConfig().getMaxCount());
    }

    @Override
    public String getTemplateId() {
        return "";
    }

    @Override
    public int getTotalSelectCount() {
        return selected.size();
    }
}

package com.dalveren.sz.mediasdk.ui.view.gallery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.dalveren.sz.mediasdk.SSZMediaAlbumActivity;
import com.dalveren.sz.mediasdk.SSZMediaCallBack;
import com.dalveren.sz.mediasdk.SSZMediaComposeModel;
import com.dalveren.sz.mediasdk.SSZMediaManager;
import com.dalveren.sz.mediasdk.config.SSZMediaAlbumConfig;
import com.dalveren.sz.mediasdk.config.SSZMediaGlobalConfig;
import com.dalveren.sz.mediasdk.data.SSZMediaResult;
import com.dalveren.sz.mediasdk.data.SSZMediaResultFile;
import com.dalveren.sz.mediasdk.ui.activity.preview.SSZNewMediaPreviewActivity;
import com.dalveren.sz.mediasdk.widget.template.SSZExoPlayerWrapperView;
import com.google.android.exoplayer2.Player;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.RuntimeEnvironment;

import app.media.bridge.CalreTiaApi;
import appstate.AppContextHolder;
import widget.PreviewImageView;
import com.tencent.mmkv.MMKV;

/** The album page the app's media bridge opens: the device's media in the gallery grid, picked and handed back. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MediaPickGalleryTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** The media store: its rows (id, path, mime, w, h, duration, type). */
    public static class Store extends ContentProvider {
        static final List<Object[]> ROWS = new ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            MatrixCursor cursor = new MatrixCursor(projection);
            for (Object[] row : ROWS) {
                cursor.addRow(row);
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    static class Observer implements SSZMediaCallBack {
        SSZMediaResult picked;
        final List<String> events = new ArrayList<>();

        @Override
        public void mediaDidCompleteFromPage(String jobId, SSZMediaResult result) {
            picked = result;
        }

        @Override
        public void mediaDidReceiveEvent(String jobId, String event, Object params) {
            events.add(event);
        }

        @Override
        public void mediaDidCompleteCompress(String jobId, SSZMediaResultFile result, int errorCode) {
        }

        @Override
        public void mediaDidReceiveUploadProcess(String jobId, String key, float process) {
        }

        @Override
        public void mediaDidCompleteUpload(String jobId, SSZMediaComposeModel result) {
        }
    }

    File file(String name) throws Exception {
        File f = tmp.newFile(name);
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(new byte[]{1, 2, 3});
        }
        return f;
    }

    @Test
    public void picksUpToTheJobsMaximumInPickOrderAndHandsThemToTheJob() throws Exception {
        Store.ROWS.clear();
        Store.ROWS.add(new Object[]{3, file("c.jpg").getPath(), "image/jpeg", 400, 300, 0, 1});
        Store.ROWS.add(new Object[]{2, file("b.mp4").getPath(), "video/mp4", 640, 480, 5000, 3});
        Store.ROWS.add(new Object[]{1, file("a.png").getPath(), "image/png", 300, 1200, 0, 1});
        Store.ROWS.add(new Object[]{9, new File(tmp.getRoot(), "gone.jpg").getPath(), "image/jpeg", 1, 1, 0, 1});
        Observer observer = new Observer();
        SSZMediaAlbumActivity albumPage = openAlbum(2, observer);
        RecyclerView grid = albumPage.gallery.galleryView;
        assertEquals(3, grid.getAdapter().getItemCount());
        assertFalse(albumPage.bottomBar.nextButton.isEnabled());
        assertEquals("Pick up to 2 photos or videos", albumPage.bottomBar.hintText.getText().toString());

        cell(grid, 1).llCheck.performClick();
        cell(grid, 0).llCheck.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("2", cell(grid, 0).check.getText().toString());
        assertEquals("1", cell(grid, 1).check.getText().toString());
        assertEquals("0:05", cell(grid, 1).tvDuration.getText().toString());
        assertEquals(View.VISIBLE, cell(grid, 2).tvLongChart.getVisibility());

        cell(grid, 2).llCheck.performClick();
        assertEquals("You can pick up to 2", ShadowToast.getTextOfLatestToast());
        assertEquals("", cell(grid, 2).check.getText().toString());

        assertEquals(View.VISIBLE, albumPage.bottomBar.previewLayout.getVisibility());
        assertEquals("Next (2)", albumPage.bottomBar.bottomNextButton.getText().toString());
        albumPage.bottomBar.bottomNextButton.performClick();
        // the files are copied and compressed off the main thread, so the tap returns before the job hears of them
        assertNull(observer.picked);
        for (int i = 0; i < 100 && !observer.events.contains(SSZMediaManager.EVENT_COMPRESS_COMPLETED); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(2, observer.picked.getFiles().size());
        assertTrue(observer.picked.getFiles().get(0).isVideo());
        assertFalse(observer.picked.getFiles().get(1).isVideo());
        assertEquals(SSZMediaManager.EVENT_COMPRESS_COMPLETED, observer.events.get(observer.events.size() - 1));
        assertTrue(albumPage.isFinishing());
    }

    /** The album page the media bridge opens for a job of up to maxCount media (videos of at most 60 s). */
    SSZMediaAlbumActivity openAlbum(int maxCount, Observer observer) {
        Robolectric.setupContentProvider(Store.class, "media");
        AppContextHolder.setContext(RuntimeEnvironment.getApplication());
        MMKV.initialize(RuntimeEnvironment.getApplication());
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        SSZMediaAlbumConfig album = new SSZMediaAlbumConfig();
        album.setMaxCount(maxCount);
        album.setMaxDuration(60);
        SSZMediaGlobalConfig config = new SSZMediaGlobalConfig.Builder().setAlbumConfig(album).build();
        String jobId = SSZMediaManager.getInstance().createMediaJob(config);
        new CalreTiaApi().openAlbum(page, jobId, observer);

        Intent opened = shadowOf(page).getNextStartedActivity();
        SSZMediaAlbumActivity albumPage = Robolectric.buildActivity(SSZMediaAlbumActivity.class, opened).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return albumPage;
    }

    @Test
    public void tappingACellPreviewsItFullScreen() throws Exception {
        Store.ROWS.clear();
        Store.ROWS.add(new Object[]{2, file("v.mp4").getPath(), "video/mp4", 640, 480, 5000, 3});
        Store.ROWS.add(new Object[]{1, file("p.jpg").getPath(), "image/jpeg", 400, 300, 0, 1});
        SSZMediaAlbumActivity albumPage = openAlbum(3, new Observer());
        RecyclerView grid = albumPage.gallery.galleryView;

        cell(grid, 1).rootView.performClick();
        SSZNewMediaPreviewActivity picture = Robolectric.buildActivity(SSZNewMediaPreviewActivity.class,
                shadowOf(albumPage).getNextStartedActivity()).setup().get();
        assertTrue(((ViewGroup) picture.fragment.getView()).getChildAt(0) instanceof PreviewImageView);

        cell(grid, 0).rootView.performClick();
        ActivityController<SSZNewMediaPreviewActivity> video = Robolectric.buildActivity(SSZNewMediaPreviewActivity.class,
                shadowOf(albumPage).getNextStartedActivity()).setup();
        SSZExoPlayerWrapperView player = video.get().fragment.player;
        assertEquals(Store.ROWS.get(0)[1], player.dataSource);
        assertEquals(Player.REPEAT_MODE_ONE, player.player.getRepeatMode());
        assertTrue(player.player.getPlayWhenReady());
        video.pause();
        assertFalse(player.player.getPlayWhenReady());
        video.destroy();
    }

    static MediaPickSelectorPictureAdapter.SelectorPictureViewHolder cell(RecyclerView grid, int position) {
        return (MediaPickSelectorPictureAdapter.SelectorPictureViewHolder) grid.getChildViewHolder(grid.getChildAt(position));
    }
}

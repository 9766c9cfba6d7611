package app.media.local;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Intent;
import android.database.MatrixCursor;

import androidx.fragment.app.FragmentActivity;

import com.dalveren.sz.mediasdk.SSZMediaAlbumActivity;
import com.dalveren.sz.mediasdk.SSZMediaManager;
import com.dalveren.sz.mediasdk.config.SSZMediaGlobalConfig;
import com.dalveren.sz.mediasdk.config.SSZMediaMusicConfig;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import mediamodel.MediaFolder;

/** The album's MediaStore loaders: their queries from the job's settings, and what their scans keep. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LocalMediaLoaderTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private FragmentActivity albumFor(SSZMediaGlobalConfig config) {
        String jobId = SSZMediaManager.getInstance().createMediaJob(config);
        Intent intent = new Intent().putExtra(SSZMediaAlbumActivity.EXTRA_JOB_ID, jobId);
        return Robolectric.buildActivity(FragmentActivity.class, intent).setup().get();
    }

    @Test
    public void localMusicIsBoundedByTheJobsDurationsAndKeepsOnlyExistingAudio() throws Exception {
        SSZMediaMusicConfig music = new SSZMediaMusicConfig();
        music.setLocalMusicMaxDuration(60);
        music.setLocalMusicMinDuration(5);
        FragmentActivity activity = albumFor(new SSZMediaGlobalConfig.Builder().setMusicConfig(music).build());
        LocalMusicLoader loader = new LocalMusicLoader(activity, 2, false, 0, 3000);

        assertEquals("_size>0 AND (duration is null OR duration >= 5000 and duration <= 60000)", loader.createLoader().getSelection());

        File song = tmp.newFile("song.mp3");
        MatrixCursor cursor = new MatrixCursor(LocalMusicLoader.AUDIO_PROJECTION);
        cursor.addRow(new Object[]{7, song.getPath(), "Artist", 3, 42000, "audio/mpeg", "song"});
        cursor.addRow(new Object[]{8, new File(tmp.getRoot(), "gone.mp3").getPath(), "A", 3, 1000, "audio/mpeg", "gone"});
        cursor.addRow(new Object[]{9, tmp.newFile("notes.txt").getPath(), "A", 3, 1000, "text/plain", "notes"});
        List<List<MediaFolder>> results = new ArrayList<>();
        loader.scanCursors(List.of(cursor), (folders, hasMore) -> results.add(folders), false, false);

        assertEquals(1, results.size());
        assertEquals(1, results.get(0).size());
        assertEquals(1, results.get(0).get(0).getItems().size());
        assertEquals("Artist", results.get(0).get(0).getItems().get(0).getArtist());
        assertEquals(42000, results.get(0).get(0).getItems().get(0).getDuration());
    }

    @Test
    public void videosAreGroupedByFolderAfterTheFolderOfAll() throws Exception {
        FragmentActivity activity = albumFor(new SSZMediaGlobalConfig());
        LocalVideoLoader loader = new LocalVideoLoader(activity, 3, true, 0, 0);
        File a = new File(tmp.newFolder("camera"), "a.mp4");
        File b = new File(tmp.newFolder("downloads"), "b.mp4");
        a.createNewFile();
        b.createNewFile();
        MatrixCursor cursor = new MatrixCursor(BaseMediaLoader.PROJECTION);
        cursor.addRow(new Object[]{2, b.getPath(), "video/mp4", 720, 1280, 3000, 10});
        cursor.addRow(new Object[]{1, a.getPath(), "video/mp4", 1080, 1920, 5000, 10});
        List<List<MediaFolder>> results = new ArrayList<>();
        loader.scanCursors(List.of(cursor), (folders, hasMore) -> results.add(folders), loader.groupByFolder, false);

        List<MediaFolder> folders = results.get(0);
        assertEquals(3, folders.size());
        assertEquals(2, folders.get(0).getItems().size());
        assertEquals("downloads", folders.get(1).getName());
        assertEquals("camera", folders.get(2).getName());
        assertEquals("media_type=? AND _size>0 AND duration >= 0 and duration <= " + Long.MAX_VALUE, loader.createLoader().getSelection());
    }
}

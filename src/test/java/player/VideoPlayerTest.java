package player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.dalveren.videorecorder.videoprocessor.picturevideo.VideoFfmpegRender;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/**
 * A local clip plays in the video player: the frame-source decoder can't open it on the JVM, so the
 * FFmpeg renderer takes it; frame times run from the first one seen, and the clip's end stops the
 * player unless it loops.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class VideoPlayerTest {

    private VideoPlayer playerFor(boolean looping) throws Exception {
        File clip = new File(RuntimeEnvironment.getApplication().getCacheDir(), "clip.mp4");
        Files.write(clip.toPath(), new byte[128]);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(clip.getPath()), new ShadowMediaPlayer.MediaInfo(2000, 0));
        VideoPlayer player = new VideoPlayer();
        player.width = 640;
        player.height = 360;
        player.setDataSource(clip.getPath(), looping);
        return player;
    }

    @Test
    public void aLocalClipPlaysToItsEnd() throws Exception {
        VideoPlayer player = playerFor(false);
        VideoFfmpegRender renderer = (VideoFfmpegRender) player.renderer;
        assertTrue(renderer.isPlaying());

        player.updatePosition(1_000_000);
        player.updatePosition(2_500_000);
        assertEquals(1_000_000, player.startTime);
        assertTrue(renderer.isPlaying());

        player.updatePosition(3_100_000);
        assertNull(player.renderer);
    }

    @Test
    public void aLoopingClipGoesOnPastItsEnd() throws Exception {
        VideoPlayer player = playerFor(true);

        player.updatePosition(0);
        player.updatePosition(4_500_000);

        assertTrue(((VideoFfmpegRender) player.renderer).isPlaying());
        player.setDataSource(null, true);
        assertNull(player.renderer);
    }
}

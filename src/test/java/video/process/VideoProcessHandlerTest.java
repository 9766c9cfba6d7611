package video.process;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.Bitmap;
import android.os.Looper;

import app.videoconfig.SdkContextHolder;
import app.videoconfig.VideoConfigManager;

import com.dalveren.foody.driver.global.GlobalConfig;
import com.dalveren.szconfigurationcenter.SceneType;
import com.dalveren.videorecorder.report.entity.SSZTranscodeParams;
import com.dalveren.videorecorder.videoprocessor.SSZAVProcessType;
import com.tencent.mmkv.MMKV;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import stubs.backend.Backend;
import stubs.backend.VideoConfigEndpoints;
import storage.KeyValueStore;

/** A transcode's events on the handler's looper, and the video config that decides what happens to a failed video. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class VideoProcessHandlerTest {

    private final List<String> events = new ArrayList<>();
    private final List<String> engine = new ArrayList<>();
    private boolean closes = true;
    private Backend backend;

    private final Transcoder transcoder = new Transcoder() {
        @Override public void cancel() { engine.add("cancel"); }
        @Override public void flush() { engine.add("flush"); }
        @Override public void finalizeTranscode() { engine.add("finalize"); }
        @Override public boolean close() { engine.add("close"); return closes; }
        @Override public void release() { engine.add("release"); }
    };

    private final VideoProcessCallback callback = new VideoProcessCallback() {
        @Override public void onStart() { events.add("start"); }
        @Override public void onProgress(int progress) { events.add("progress " + progress); }
        @Override public void onCoverBitmap(Bitmap bitmap) { events.add("cover"); }
        @Override public void onResult(SSZTranscodeParams params) { events.add("result " + params.getResultCode()); }
        @Override public void onFinish(SSZAVProcessType a, SSZAVProcessType b, SSZAVProcessType c, SSZAVProcessType d, int duration) {
            events.add("finish " + a + " " + b);
        }
        @Override public void onError(Throwable throwable, int duration) { events.add("error " + throwable.getMessage()); }
        @Override public void onCancelled(int duration) { events.add("cancelled"); }
    };

    @Before
    public void setUp() {
        VideoConfigManager.instance = null;
        backend = Backend.start();
        Application app = RuntimeEnvironment.getApplication();
        MMKV.initialize(app);
        GlobalConfig.INSTANCE.setUrlMock(backend.baseUrl());
        SdkContextHolder.getOrCreate(app);
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    @Test
    public void progressIsTheMeanOfBothSidesAndBothFinishesCloseTheOutput() {
        VideoProcessHandler handler = new VideoProcessHandler(Looper.getMainLooper(), transcoder, callback);
        handler.setFirstProcessType(SSZAVProcessType.TYPE_HARDWARE);
        handler.sendStarted();
        handler.sendProgress(61);
        handler.sendTargetProgress(40);
        handler.sendVideoFinished();
        handler.sendAudioFinished();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(List.of("start", "progress 30", "progress 50", "result 0", "finish TYPE_HARDWARE TYPE_NONE"), events);
        assertEquals(List.of("close", "release"), engine);
    }

    @Test
    public void aResultFileThatFailsToCloseEndsInAnError() {
        closes = false;
        VideoProcessHandler handler = new VideoProcessHandler(Looper.getMainLooper(), transcoder, callback);
        handler.sendVideoFinished();
        handler.sendAudioFinished();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(List.of("result 0", "error result mp4  is fail"), events);
        assertEquals(List.of("close", "release"), engine);
    }

    @Test
    public void withTheBackendsConfigAFailedVideoIsCopiedForUpload() throws Exception {
        VideoConfigManager config = VideoConfigManager.getInstance();
        config.start();
        long deadline = System.currentTimeMillis() + 20_000;
        KeyValueStore store = KeyValueStore.getInstance(RuntimeEnvironment.getApplication());
        // The answer's last step copies the player's cache settings into the store.
        while (store.getInt("playNonBlockOnCacheToggle", 0) != 1 && System.currentTimeMillis() < deadline) {
            Thread.sleep(100);
        }
        assertEquals(1, VideoConfigEndpoints.fetches(backend));
        assertEquals(50, config.getUploadFailFileSize());
        assertEquals(2, config.getRetryTimes(SceneType.SCENE_CONVERT));
        assertEquals(1, config.getRetryTimes(SceneType.SCENE_PLAYER));
        assertEquals(200, store.getInt("cacheSize", 0));

        File video = File.createTempFile("transcode", ".tmp");
        Files.write(video.toPath(), new byte[]{1, 2, 3});
        VideoProcessHandler handler = new VideoProcessHandler(Looper.getMainLooper(), transcoder, callback);
        handler.filePath = video.getPath();
        handler.sendTranscodeError("decoder died");
        shadowOf(Looper.getMainLooper()).idle();

        File copy = new File(video.getPath() + ".mp4");
        deadline = System.currentTimeMillis() + 10_000;
        while (copy.length() < 3 && System.currentTimeMillis() < deadline) {
            Thread.sleep(50);
        }
        assertTrue(copy.isFile());
        assertEquals(List.of("cancel"), engine);
        assertEquals(List.of("result 0"), events);
    }
}

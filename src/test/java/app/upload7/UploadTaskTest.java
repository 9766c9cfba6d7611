package app.upload7;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.dalveren.video.feedvideolibrary.upload.bean.SignatureBean;
import com.google.gson.JsonParser;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import stubs.backend.Backend;
import stubs.backend.VodEndpoints;

/** A video upload task puts the file to the signed URL the backend's signature hands out. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UploadTaskTest {

    private final Backend backend = Backend.start();

    @After
    public void tearDown() {
        backend.stop();
    }

    private static class Observer implements UploadTask.UploadObserver {
        final List<String> events = new CopyOnWriteArrayList<>();
        final CountDownLatch done = new CountDownLatch(1);
        UploadResult result;

        public void onStart() { events.add("start"); }
        public void onPausePublish() { events.add("pause"); }
        public void onError(int error) { events.add("error " + error); }
        public void onPublicProgress(long totalBytes, long uploadBytes) { events.add("progress " + uploadBytes + "/" + totalBytes); }
        public void onSuccess(UploadResult outParams) {
            result = outParams;
            events.add("success");
            done.countDown();
        }
    }

    private SignatureBean signature() throws Exception {
        Request request = new Request.Builder().url(backend.baseUrl() + "api/v1/vod/signature")
                .post(RequestBody.create(MediaType.parse("application/json"), "{\"platform\":\"driver_video\"}")).build();
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            String token = JsonParser.parseString(response.body().string()).getAsJsonObject().getAsJsonObject("data")
                    .getAsJsonArray("services").get(0).getAsJsonObject().get("token").getAsString();
            SignatureBean bean = new SignatureBean();
            bean.setToken(token);
            return bean;
        }
    }

    @Test
    public void aVideoGoesUpToTheSignedUrl() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File video = File.createTempFile("clip", ".mp4");
        Files.write(video.toPath(), new byte[]{1, 2, 3, 4, 5});
        UploadTask task = new UploadTask(app);
        Observer observer = new Observer();
        task.setListener(observer);

        task.uploadVideo(signature(), video.getPath(), "", "clip.mp4", "key1", "task-7", null);
        task.start();

        assertTrue(observer.done.await(10, TimeUnit.SECONDS));
        assertEquals(List.of("start", "progress 5/5", "success"), observer.events);
        assertEquals(0, observer.result.retCode);
        assertEquals("task-7", observer.result.taskId);
        assertEquals(-1L, observer.result.timestamp);
        assertTrue(observer.result.videoUrl.endsWith("vod/vid1"));
        assertArrayEquals(new byte[]{1, 2, 3, 4, 5}, VodEndpoints.stored(backend).get("vid1"));
        task.release();
    }

    @Test
    public void aMissingVoiceFileIsAnErrorAtOnce() throws Exception {
        UploadTask task = new UploadTask(RuntimeEnvironment.getApplication());
        Observer observer = new Observer();
        task.setListener(observer);

        task.uploadAudio(signature(), "/nonexistent/voice.aac", "", "voice.aac", "key2", 1234L, "https://r", null);
        task.start();

        assertEquals(List.of("start", "error 1014"), observer.events);
        assertTrue(VodEndpoints.stored(backend).isEmpty());
    }
}

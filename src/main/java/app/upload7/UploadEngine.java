package app.upload7;

import android.content.Context;
import android.text.TextUtils;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Uploads one file (a video, or a voice note in the videoPath field) to the signed upload URL that
 * the signature's token carries, on its own thread. startUpload answers at once: 0 when the upload
 * started, 1012 while another upload of this engine runs, 1013 without a token, 1014 when the file
 * is missing. The end comes through the task callback: retCode 0 with the file's URL, 1017 when
 * paused (the PUT is cancelled), else 1003.
 */
public class UploadEngine {

    private static final MediaType OCTET_STREAM = MediaType.parse("application/octet-stream");

    public final Context context;
    public final String customKey;
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private final OkHttpClient client = new OkHttpClient();
    private TaskCallback callback;
    private volatile Call call;
    private volatile boolean running;
    private volatile boolean paused;

    public UploadEngine(Context context, String customKey) {
        this.context = context;
        this.customKey = customKey;
    }

    public void setTaskCallback(TaskCallback callback) {
        this.callback = callback;
    }

    public int startUpload(final UploadParams params) {
        if (running) {
            return 1012;
        }
        if (TextUtils.isEmpty(params.token)) {
            return 1013;
        }
        final File file = TextUtils.isEmpty(params.videoPath) ? null : new File(params.videoPath);
        if (file == null || !file.isFile()) {
            return 1014;
        }
        running = true;
        paused = params.paused;
        executor.execute(() -> upload(params, file));
        return 0;
    }

    private void upload(UploadParams params, File file) {
        UploadResult result = new UploadResult();
        long total = file.length();
        try {
            Request request = new Request.Builder().url(params.token).put(RequestBody.create(OCTET_STREAM, file)).build();
            call = client.newCall(request);
            if (paused) {
                call.cancel();
            }
            try (Response response = call.execute()) {
                if (response.isSuccessful()) {
                    if (callback != null) {
                        callback.onProgress(total, total);
                    }
                    int query = params.token.indexOf('?');
                    result.videoUrl = query < 0 ? params.token : params.token.substring(0, query);
                    result.retCode = 0;
                } else {
                    result.retCode = 1003;
                }
            }
        } catch (IOException | IllegalArgumentException e) {
            result.retCode = paused ? 1017 : 1003;
        } finally {
            call = null;
            running = false;
        }
        if (callback != null) {
            callback.onComplete(result);
        }
    }

    /** Stops the running upload; its end is told with retCode 1017. */
    public void pause() {
        paused = true;
        Call current = call;
        if (current != null) {
            current.cancel();
        }
    }
}

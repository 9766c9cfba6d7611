package uss;

import com.dalveren.mms.mmsgenericuploader.sdkmanager.UploadManager.UploadEnvironment;
import com.dalveren.mms.mmsgenericuploader.ussupload.USSDef.USSUploadStage;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import http.HttpClientProvider;
import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Sends one file to USS over HTTP, on a thread of its own, and tells its listener of the bytes
 * sent and of the end. The object's URL is https://domain/bucket/fileName and each request carries
 * the certificate's token as its Authorization header.
 * <ul>
 * <li>Single: one PUT of the whole file.</li>
 * <li>Multipart: POST ?uploads answers {"upload_id": ...}; each chunk goes up as
 * PUT ?uploadId=..&partNumber=n (from 1); POST ?uploadId=.. with {"parts": [1..n]} merges them.</li>
 * </ul>
 * Each request is tried up to 1 + uploadRetryCount times, each within uploadTimeoutMs.
 */
public class UssUploadTask {
    public static final int CANCEL_CODE = 51001;
    public static final int NO_RESPONSE_CODE = 99999;

    private static final MediaType OCTET_STREAM = MediaType.parse("application/octet-stream");
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    public interface UssUploadTaskListener {
        void onComplete(UssUploadResult result);

        void onProgress(long uploaded, long total);
    }

    private final UssUploadRequest request;
    private final UploadEnvironment environment;
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private volatile boolean cancelled;
    private volatile Call currentCall;

    public UssUploadTask(UssUploadRequest request, UploadEnvironment environment) {
        this.request = request;
        this.environment = environment;
    }

    public void uploadSingle(UssUploadTaskListener listener) {
        executor.execute(() -> finish(listener, runSingle(listener)));
    }

    public void uploadMultipart(UssUploadTaskListener listener) {
        executor.execute(() -> finish(listener, runMultipart(listener)));
    }

    public void cancel() {
        cancelled = true;
        Call call = currentCall;
        if (call != null) {
            call.cancel();
        }
    }

    private void finish(UssUploadTaskListener listener, UssUploadResult result) {
        executor.shutdown();
        listener.onComplete(result);
    }

    private UssUploadResult runSingle(UssUploadTaskListener listener) {
        UssUploadResult result = newResult();
        try {
            byte[] data = readPart(0, request.fileSize);
            Response response = send(new Request.Builder().url(objectUrl()).put(RequestBody.create(OCTET_STREAM, data)), result);
            if (response == null) {
                return fail(result, USSUploadStage.UploadFailed);
            }
            response.close();
            listener.onProgress(request.fileSize, request.fileSize);
            return done(result);
        } catch (IOException e) {
            result.errorCode = NO_RESPONSE_CODE;
            result.message = String.valueOf(e);
            return fail(result, USSUploadStage.UploadFailed);
        }
    }

    private UssUploadResult runMultipart(UssUploadTaskListener listener) {
        UssUploadResult result = newResult();
        try {
            Response init = send(new Request.Builder().url(objectUrl() + "?uploads").post(RequestBody.create(JSON, "{}")), result);
            if (init == null) {
                return fail(result, USSUploadStage.GetUploadId);
            }
            String uploadId;
            try (ResponseBody body = init.body()) {
                uploadId = body == null ? "" : new JSONObject(body.string()).optString("upload_id");
            } catch (Exception e) {
                uploadId = "";
            }
            if (uploadId.isEmpty()) {
                result.errorCode = NO_RESPONSE_CODE;
                result.message = "no upload id";
                return fail(result, USSUploadStage.GetUploadId);
            }
            long chunk = request.chunkSize > 0 ? request.chunkSize : request.fileSize;
            JSONArray parts = new JSONArray();
            long sent = 0;
            int partNumber = 1;
            do {
                long length = Math.min(chunk, request.fileSize - sent);
                byte[] data = readPart(sent, length);
                Response part = send(new Request.Builder()
                        .url(objectUrl() + "?uploadId=" + uploadId + "&partNumber=" + partNumber)
                        .put(RequestBody.create(OCTET_STREAM, data)), result);
                if (part == null) {
                    return fail(result, USSUploadStage.UploadFailed);
                }
                part.close();
                parts.put(partNumber);
                sent += length;
                partNumber++;
                listener.onProgress(sent, request.fileSize);
            } while (sent < request.fileSize);
            String merge = new JSONObject().put("parts", parts).toString();
            Response merged = send(new Request.Builder().url(objectUrl() + "?uploadId=" + uploadId)
                    .post(RequestBody.create(JSON, merge)), result);
            if (merged == null) {
                return fail(result, USSUploadStage.MergeFailed);
            }
            merged.close();
            return done(result);
        } catch (Exception e) {
            result.errorCode = NO_RESPONSE_CODE;
            result.message = String.valueOf(e);
            return fail(result, USSUploadStage.UploadFailed);
        }
    }

    /**
     * The 2xx response of the request, or null after the last try failed (its code and message
     * then stand in result).
     */
    private Response send(Request.Builder builder, UssUploadResult result) {
        if (request.token != null) {
            builder.header("Authorization", request.token);
        }
        Request httpRequest = builder.build();
        int tries = 1 + Math.max(0, environment == null ? 0 : environment.uploadRetryCount);
        for (int i = 0; i < tries; i++) {
            if (cancelled) {
                result.errorCode = CANCEL_CODE;
                result.message = "user cancel";
                return null;
            }
            try {
                Call call = client().newCall(httpRequest);
                currentCall = call;
                Response response = call.execute();
                result.protocol = response.protocol();
                if (response.isSuccessful()) {
                    return response;
                }
                result.errorCode = response.code();
                result.message = response.message();
                response.close();
            } catch (IOException e) {
                result.errorCode = cancelled ? CANCEL_CODE : NO_RESPONSE_CODE;
                result.message = String.valueOf(e);
            }
        }
        return null;
    }

    private OkHttpClient client() {
        OkHttpClient client = HttpClientProvider.getInstance().getClient(request.appId);
        long timeout = environment == null ? 0 : environment.uploadTimeoutMs;
        return timeout > 0 ? client.newBuilder().callTimeout(timeout, TimeUnit.MILLISECONDS).build() : client;
    }

    private String objectUrl() {
        String domain = request.domain == null ? "" : request.domain;
        String base = domain.startsWith("http://") || domain.startsWith("https://") ? domain : "https://" + domain;
        if (base.endsWith("/")) {
            base = base.substring(0, base.length() - 1);
        }
        return base + "/" + request.bucket + "/" + request.fileName;
    }

    private byte[] readPart(long offset, long length) throws IOException {
        try (RandomAccessFile file = new RandomAccessFile(request.fileKey, "r")) {
            byte[] data = new byte[(int) length];
            file.seek(offset);
            file.readFully(data);
            return data;
        }
    }

    private UssUploadResult newResult() {
        UssUploadResult result = new UssUploadResult();
        result.bucket = request.bucket;
        result.domain = request.domain;
        result.useQuic = request.useQuic;
        return result;
    }

    private UssUploadResult done(UssUploadResult result) {
        result.stage = USSUploadStage.Success;
        result.errorCode = 0;
        result.message = "OK";
        result.fileId = request.fileName;
        return result;
    }

    private UssUploadResult fail(UssUploadResult result, USSUploadStage stage) {
        result.stage = cancelled ? USSUploadStage.Cancel : stage;
        if (result.errorCode == 0) {
            result.errorCode = NO_RESPONSE_CODE;
        }
        return result;
    }
}

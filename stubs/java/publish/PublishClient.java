// Stand-in for the USS upload client (absent from the tree): publishes a video (or recording), its
// cover and its audio to the service the signature names, one file after the other on a thread of
// its own, through the app's USS upload task (uss.UssUploadTask: one PUT, or a multipart upload
// in slices of the signature's slice size, to https://uploaddomain/bucket/name with the token).
package publish;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.dalveren.mms.mmsgenericuploader.ussupload.USSDef;
import com.dalveren.sz.common.ussupload.bean.SignatureBean;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;
import java.util.concurrent.CountDownLatch;

import uss.UssUploadRequest;
import uss.UssUploadResult;
import uss.UssUploadTask;

public class PublishClient {
    /** The code a publish fails with when its file is missing. */
    public static final int FILE_NOT_FOUND = 1014;

    private final Context context;
    private volatile PublishListener listener;
    private volatile UssUploadTask current;
    private volatile boolean cancelled;

    public PublishClient(Context context) {
        this.context = context;
    }

    public void setPublishListener(PublishListener listener) {
        this.listener = listener;
    }

    /**
     * videoPath (or recordPath when videoPath is empty) is stored as videoName (its own file name
     * when empty); coverPath and audioPath go up after it when given.
     */
    public void publish(SignatureBean signature, String videoPath, String recordPath, String coverPath,
            String videoName, String audioPath, String traceId, String jobId, long duration) {
        cancelled = false;
        new Thread(() -> run(signature, TextUtils.isEmpty(videoPath) ? recordPath : videoPath, coverPath,
                videoName, audioPath, traceId, jobId, duration), "uss-publish").start();
    }

    private void run(SignatureBean signature, String videoPath, String coverPath, String videoName,
            String audioPath, String traceId, String jobId, long duration) {
        PublishListener l = listener;
        if (l != null) {
            l.onStartPublish(signature.getServiceid());
        }
        PublishParams params = new PublishParams();
        params.serviceId = signature.getServiceid();
        params.bucket = signature.getBucket();
        params.traceId = traceId;
        params.jobId = jobId;
        long total = size(videoPath) + size(coverPath) + size(audioPath);
        long[] done = new long[1];
        String[] stored = new String[2];
        if (!TextUtils.isEmpty(videoPath)) {
            int code = upload(signature, videoPath, videoName, total, done, stored);
            if (code != 0) {
                fail(code);
                return;
            }
            params.videoId = stored[0];
            params.videoUrl = stored[1];
            params.videoSize = size(videoPath);
            params.videoMd5 = md5(videoPath);
            params.videoDuration = (int) Math.max(duration, 0);
        }
        if (!TextUtils.isEmpty(coverPath)) {
            int code = upload(signature, coverPath, null, total, done, stored);
            if (code != 0) {
                fail(code);
                return;
            }
            params.coverId = stored[0];
            params.coverUrl = stored[1];
            params.coverMd5 = md5(coverPath);
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(coverPath, options);
            params.coverWidth = Math.max(options.outWidth, 0);
            params.coverHeight = Math.max(options.outHeight, 0);
        }
        if (!TextUtils.isEmpty(audioPath)) {
            int code = upload(signature, audioPath, null, total, done, stored);
            if (code != 0) {
                fail(code);
                return;
            }
            params.audioId = stored[0];
            params.audioUrl = stored[1];
            params.audioMd5 = md5(audioPath);
            params.audioDuration = Math.max(duration, 0);
        }
        l = listener;
        if (l != null) {
            l.onPublishSuccess(params);
        }
    }

    /** 0 when the file is stored (stored = its id and url), else the failure code. */
    private int upload(SignatureBean signature, String path, String name, long total, long[] done, String[] stored) {
        File file = new File(path);
        if (!file.isFile()) {
            return FILE_NOT_FOUND;
        }
        if (cancelled) {
            return UssUploadTask.CANCEL_CODE;
        }
        UssUploadRequest request = new UssUploadRequest();
        request.fileKey = path;
        request.fileSize = file.length();
        request.fileName = TextUtils.isEmpty(name) ? file.getName() : name;
        request.token = signature.getToken();
        request.domain = TextUtils.isEmpty(signature.getUploaddomain()) ? signature.getDomain() : signature.getUploaddomain();
        request.bucket = signature.getBucket();
        request.chunkSize = signature.getSlicesize();
        UssUploadTask task = new UssUploadTask(request, null);
        current = task;
        long base = done[0];
        UssUploadResult[] result = new UssUploadResult[1];
        CountDownLatch latch = new CountDownLatch(1);
        UssUploadTask.UssUploadTaskListener taskListener = new UssUploadTask.UssUploadTaskListener() {
            @Override
            public void onComplete(UssUploadResult r) {
                result[0] = r;
                latch.countDown();
            }

            @Override
            public void onProgress(long uploaded, long fileTotal) {
                PublishListener l = listener;
                if (l != null) {
                    l.onPublicProgress(base + uploaded, total);
                }
            }
        };
        if (request.chunkSize > 0 && request.fileSize > request.chunkSize) {
            task.uploadMultipart(taskListener);
        } else {
            task.uploadSingle(taskListener);
        }
        try {
            latch.await();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return UssUploadTask.CANCEL_CODE;
        }
        if (result[0].stage != USSDef.USSUploadStage.Success) {
            return result[0].errorCode;
        }
        done[0] = base + request.fileSize;
        String domain = request.domain == null ? "" : request.domain;
        String host = domain.startsWith("http://") || domain.startsWith("https://") ? domain : "https://" + domain;
        stored[0] = result[0].fileId;
        stored[1] = (host.endsWith("/") ? host : host + "/") + request.bucket + "/" + result[0].fileId;
        return 0;
    }

    private void fail(int code) {
        PublishListener l = listener;
        if (l != null) {
            l.onPublishFailed(code);
        }
    }

    public void cancel() {
        cancelled = true;
        UssUploadTask task = current;
        if (task != null) {
            task.cancel();
        }
    }

    public void release() {
        cancel();
        listener = null;
    }

    private static long size(String path) {
        return TextUtils.isEmpty(path) ? 0 : new File(path).length();
    }

    private static String md5(String path) {
        try (InputStream in = new FileInputStream(path)) {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                digest.update(buffer, 0, n);
            }
            StringBuilder sb = new StringBuilder();
            for (byte b : digest.digest()) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }
}

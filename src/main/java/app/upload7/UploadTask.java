/*
 * Adapts BaseUploadTask to an UploadEngine. uploadVideo, uploadVideoWithId and uploadAudio only
 * store paths, token and ids in fields; start later copies them into UploadParams and starts the
 * engine. The constructor registers a connectivity receiver and creates the engine with a
 * TaskCallback. That callback forwards progress, and on completion it stamps the result with this
 * task's taskId, timestamp and resultUrl before handing it to the UploadObserver. The receiver
 * stays registered with the context until release is called. pause and cancel both only pause the
 * engine.
 */
package app.upload7;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.text.TextUtils;

import com.dalveren.video.feedvideolibrary.upload.bean.SignatureBean;

import logging.Logger2;
import dormeria.dns.ConnectivityReceiver;
import upload.BaseUploadTask;
import upload.VideoUploadManager;

public class UploadTask extends BaseUploadTask {
    public Context context;
    public ConnectivityReceiver networkReceiver;

    /**
     * Created by initUploader in the constructor; start recreates it only if it has become null.
     */
    public UploadEngine uploader = null;

    public String videoPath;
    public String coverPath;
    public String videoName;
    public String token;
    public String taskId;
    public long timestamp;
    public String voiceName;
    public String voicePath;
    public String fileKey;
    public String resultUrl;

    public UploadObserver listener;

    public UploadTask(Context context) {
        this.context = context;
        initUploader();
    }

    @Override
    public void uploadVideo(SignatureBean signatureBean, String path, String coverPath, String videoName, String s, String taskId,
                  VideoUploadManager.QuicState state) {
        // Audio fields are cleared so start picks the video path and name; timestamp -1 stands for
        // no creation time.
        voiceName = "";
        voicePath = "";
        this.taskId = taskId;
        timestamp = -1L;
        videoPath = path;
        this.coverPath = coverPath;
        token = signatureBean.getToken();
        this.videoName = videoName;
        fileKey = s;
    }

    @Override
    public void uploadAudio(SignatureBean signatureBean, String voicePath, String coverPath, String voiceName, String fileKey,
                  long createdTime, String resultUrl, VideoUploadManager.QuicState state) {
        // Video fields are cleared so start falls back to voicePath and voiceName; results from
        // this upload carry an empty taskId.
        this.videoName = "";
        this.videoPath = "";
        this.taskId = "";
        timestamp = createdTime;
        this.voicePath = voicePath;
        this.coverPath = coverPath;
        token = signatureBean.getToken();
        this.voiceName = voiceName;
        this.fileKey = fileKey;
        this.resultUrl = resultUrl;
    }

    @Override
    public void release() {
        // Any failure is printed and swallowed. networkReceiver is nulled only after a successful
        // unregister, so a second release does nothing.
        try {
            if (context != null && networkReceiver != null) {
                context.unregisterReceiver(networkReceiver);
                networkReceiver = null;
            }
        } catch (Throwable err) {
            err.printStackTrace();
        }
    }

    @Override
    public void pause() {
        // Nothing happens without an engine; the observer is notified before the engine is paused.
        if (uploader != null) {
            if (listener != null) {
                listener.onPausePublish();
            }
            uploader.pause();
        }

    }

    @Override
    public void uploadVideoWithId(SignatureBean signatureBean, String path, String coverPath, String audioPath, String traceId,
                  long recordingDuration, String uploadId, VideoUploadManager.QuicState state) {
        // uploadId becomes taskId, and the name and file key become empty. audioPath, traceId and
        // recordingDuration are not passed on.
        uploadVideo(signatureBean, path, coverPath, "", "", uploadId, state);
    }

    @Override
    public void cancel() {
        // Cancel has the same effect as pause.
        pause();
    }

    @Override
    public void start() {
        if (uploader == null) {
            uploader = new UploadEngine(context, "independence_android");
        }
        if (listener != null) {
            listener.onStart();
        }

        UploadParams params = new UploadParams();
        params.token = token;

        // The video path wins when set. After uploadAudio, videoPath is "", so voicePath goes into
        // params.videoPath.
        if (!TextUtils.isEmpty(videoPath)) {
            params.videoPath = videoPath;
        } else if (!TextUtils.isEmpty(voicePath)) {
            params.videoPath = voicePath;
        }
        // An empty cover path leaves params.coverPath null.
        if (coverPath != null && !coverPath.equals("")) {
            params.coverPath = coverPath;
        }

        if (videoName != null && !videoName.equals("")) {
            params.videoName = videoName;
        } else if (voiceName != null && !voiceName.equals("")) {
            params.videoName = voiceName;
        }

        Logger2.debug("TXUploadVideoManager", "startUpload mVideoPath " + videoPath + " mCoverPath " + coverPath + " mVideoName " + videoName + " mVoicePath: " + voicePath + " mVoiceName:" + voiceName);

        // A non-zero code goes to onError. A zero code triggers no callback here; later reports
        // come through the TaskCallback set in initUploader.
        final int code = uploader.startUpload(params);
        if (code != 0 && listener != null) {
            listener.onError(code);
        }
    }

    /**
     * onStart and onError come from start, onPausePublish from pause, and onSuccess and
     * onPublicProgress from the engine callback.
     */
    public interface UploadObserver {
        void onStart();

        void onPausePublish();

        void onError(int error);

        void onSuccess(UploadResult outParams);

        void onPublicProgress(long totalBytes, long uploadBytes);
    }

    public void registerConnectivityReceiver() {
        // Listens for CONNECTIVITY_ACTION broadcasts through the context; release undoes the
        // registration.
        networkReceiver = new ConnectivityReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        intentFilter.addCategory(Intent.CATEGORY_DEFAULT);
        context.registerReceiver(networkReceiver, intentFilter);
    }

    public void initUploader() {
        try {
            // A registration failure is printed, and the engine is still created, so uploads
            // proceed without the receiver.
            registerConnectivityReceiver();
        } catch (Exception e) {
            e.printStackTrace();
        }

        uploader = new UploadEngine(context, "independence_android");

        uploader.setTaskCallback(new TaskCallback() {
            @Override
            public void onComplete(UploadResult outParams) {
                // With no listener the result is dropped unchanged. The fields are read at
                // completion time, so an upload call made in between changes what is stamped.
                if (listener != null) {
                    outParams.taskId = getTaskId(UploadTask.this);
                    outParams.timestamp = getTimestamp(UploadTask.this);
                    outParams.resultUrl = getResultUrl(UploadTask.this);
                    listener.onSuccess(outParams);
                }
            }

            @Override
            public void onProgress(long totalBytes, long uploadBytes) {
                if (listener != null) {
                    listener.onPublicProgress(totalBytes, uploadBytes);
                }
            }
        });
    }

    public static String getTaskId(UploadTask task) {
        return task.taskId;
    }

    public static long getTimestamp(UploadTask task) {
        return task.timestamp;
    }

    public static String getResultUrl(UploadTask task) {
        return task.resultUrl;
    }

    public void setListener(UploadObserver listener) {
        this.listener = listener;
    }
}

/*
 * Adapts the BaseUploadTask contract to a PublishClient: each upload call converts the app's
 * SignatureBean into the SDK's SignatureBean, may swap in a QUIC upload domain, and hands the
 * files to PublishClient.publish. Results come back through the PublishListener that startPublish
 * installs, which converts PublishParams into a PublishResult and forwards start, progress,
 * success and failure to the given PublishCodes.PublishCallback. The uploadId from
 * uploadVideoWithId is kept in a field and stamped onto the success result, so the upload call and
 * the listener share it. cancel and release pass through to the client when it is non-null.
 */
package app.upload6;

import android.content.Context;

import com.dalveren.video.feedvideolibrary.upload.bean.SignatureBean;

import publish.PublishClient;
import publish.PublishListener;
import publish.PublishParams;

import upload.BaseUploadTask;
import upload.PublishCodes;
import upload.VideoUploadManager;

public class VideoUploader extends BaseUploadTask {


    public PublishClient uploader;
    public Context context;
    /**
     * Set only by uploadVideoWithId; a success after uploadVideo reports whatever value remains
     * from an earlier call, or null if there was none.
     */
    public String uploadId;

    @Override
    public void uploadVideo(SignatureBean signature, String videoPath, String coverPath, String videoMd5, String recordIdOrTraceId, String jobId, VideoUploadManager.QuicState quicState) {
        com.dalveren.sz.common.ussupload.bean.SignatureBean sgn = toSdkSignature(signature);
        // The QUIC domain replaces the upload domain that toSdkSignature copied, so the conversion
        // has to come first; when quicState is null or useQuic is false, the signature's own
        // domain stays.
        if (quicState != null && quicState.useQuic) {
            sgn.setUploaddomain(quicState.uploadDomain);
        }
        uploader.publish(sgn, videoPath, "", coverPath, videoMd5, "", recordIdOrTraceId, jobId, -1);
    }

    @Override
    public void uploadVideoWithId(SignatureBean signature, String videoPath, String coverPath, String audioPath, String traceId, long recordingDuration, String uploadId, VideoUploadManager.QuicState quicState) {
        com.dalveren.sz.common.ussupload.bean.SignatureBean sgn = toSdkSignature(signature);
        // Stored before publish so it is already in place when the success callback reads it.
        this.uploadId = uploadId;
        if (quicState != null && quicState.useQuic) {
            sgn.setUploaddomain(quicState.uploadDomain);
        }
        uploader.publish(sgn, "", videoPath, coverPath, "", audioPath, traceId, "", recordingDuration);
    }

    /**
     * Builds a new SDK bean on each call by copying getter values across; a null signature throws
     * NullPointerException at the first getter.
     */
    public final com.dalveren.sz.common.ussupload.bean.SignatureBean toSdkSignature(SignatureBean signature) {
        com.dalveren.sz.common.ussupload.bean.SignatureBean sgn = new com.dalveren.sz.common.ussupload.bean.SignatureBean();
        sgn.setAccesskey(signature.getAccesskey());
        sgn.setAndroidpoolsize(signature.getAndroidpoolsize());
        sgn.setBucket(signature.getBucket());
        sgn.setDomain(signature.getDomain());
        sgn.setMode(signature.getMode());
        sgn.setSecretkey(signature.getServiceid());
        sgn.setServiceid(signature.getServiceid());
        sgn.setSlicesize(signature.getSlicesize());
        sgn.setToken(signature.getToken());
        sgn.setUploaddomain(signature.getUploaddomain());
        return sgn;
    }

    public VideoUploader(Context context) {
        this.context = context;
        // One client per uploader, reused for every publish, cancel and release.
        uploader = new PublishClient(context);
    }

    /**
     * Routes client events to callback; the listener reads uploadId when success arrives, not when
     * it is installed.
     */
    public void startPublish(PublishCodes.PublishCallback callback) {
        uploader.setPublishListener(new PublishListener() {

            @Override
            public void onPublishSuccess(PublishParams params) {
                PublishCodes.PublishResult result = buildRequest(params);
                result.uploadId = uploadId;
                callback.onPublishComplete(result);
            }

            @Override
            public void onPublishFailed(int code) {
                callback.onPublishFailure(code);
            }

            @Override
            public void onPublicProgress(long curValue, long total) {
                callback.onPublicProgress(curValue, total);
            }

            @Override
            public void onStartPublish(String s) {
                callback.onStartPublish(s);
            }
        });
    }

    /**
     * Copies each PublishParams field into the same-named PublishResult field; uploadId is not
     * copied here and is set by the caller.
     */
    public final PublishCodes.PublishResult buildRequest(PublishParams params) {
        PublishCodes.PublishResult prs = new PublishCodes.PublishResult();
        prs.coverUrl = params.coverUrl;
        prs.videoUrl = params.videoUrl;
        prs.videoId = params.videoId;
        prs.coverWidth = params.coverWidth;
        prs.audioMd5 = params.audioMd5;
        prs.audioUrl = params.audioUrl;
        prs.traceId = params.traceId;
        prs.videoSize = params.videoSize;
        prs.jobId = params.jobId;
        prs.coverId = params.coverId;
        prs.audioId = params.audioId;
        prs.coverMd5 = params.coverMd5;
        prs.videoWidth = params.videoWidth;
        prs.coverHeight = params.coverHeight;
        prs.audioDuration = params.audioDuration;
        prs.serviceId = params.serviceId;
        prs.bucket = params.bucket;
        prs.videoMd5 = params.videoMd5;
        prs.videoDuration = params.videoDuration;
        prs.videoHeight = params.videoHeight;
        prs.extraInfo = params.extraInfo;
        return prs;
    }

    @Override
    public void cancel() {
        cancelUpload();
    }

    /**
     * The null check matters because uploader is a public field that can be reassigned.
     */
    public final void cancelUpload() {
        if (uploader != null) {
            uploader.cancel();
        }
    }

    @Override
    public void release() {
        if (uploader != null) {
            uploader.release();
        }
    }

    @Override
    public void pause() {

    }


}

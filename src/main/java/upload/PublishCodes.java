package upload;

import com.dalveren.sz.picuploadsdk.bean.UploadSignatureInfo;

/**
 * What a video publish hands around: the caller's upload parameters, the result of an upload (and
 * of reporting it), and the callback a publish reports through.
 */
public class PublishCodes {

    /** The text reported for a publish code. */
    public static String getMessage(int code) {
        switch (code) {
            case 0:
                return "success";
            case 1000:
                return "no upload service available";
            case 1003:
                return "publish failed";
            case 1014:
                return "file not found";
            case 1017:
                return "upload cancelled";
            case 9999:
                return "parse upload result failed";
            default:
                return "publish error " + code;
        }
    }

    /** Who uploads and the video's size and length, as the caller knows them. */
    public static class UploadParams {
        public String userId;
        public String sessionId;
        public String requestId;
        public String deviceId;
        public String appVersion;
        public String source;
        public int width;
        public int height;
        public int duration;
    }

    /**
     * One upload's outcome. The generic uploader's path fills code/message and the file fields;
     * the signature services' path fills retCode/descMsg, the ids and the video/cover/audio fields.
     * 0 is success in both codes.
     */
    public static class PublishResult {
        public int code;
        public String message;
        public int retCode;
        public String descMsg;
        public int sdkCode;
        public String userId;
        public String sessionId;
        public String requestId;
        public String deviceId;
        public String appVersion;
        public String source;
        public int sceneId;
        public int mediaType;
        public String fileFingerprint;
        public UploadSignatureInfo signatureInfo;
        public String serverId;
        public String serviceId;
        public okhttp3.Protocol protocol;
        public String vid;
        public long mid = -1;
        public String smid;
        public String uploadId;
        public String jobId;
        public String traceId;
        public String bucket;
        public String playHost;
        public String fileId;
        public String videoFileId;
        public String audioFileId;
        public long audioFileNumericId;
        public String filePlayUrl;
        public String attachFilePlayUrl;
        public String fileMd5;
        public String md5;
        public long fileSize;
        public long totalFileSize;
        public long cost;
        public long costTime;
        public String videoId;
        public String videoUrl;
        public String videoMd5;
        public long videoSize;
        public int videoWidth;
        public int videoHeight;
        public int videoDuration;
        public String coverId;
        public String coverUrl;
        public String coverMd5;
        public int coverWidth;
        public int coverHeight;
        public String audioId;
        public String audioUrl;
        public String audioMd5;
        public long audioDuration;
        public String extraInfo;

        @Override
        public String toString() {
            return "PublishResult{code=" + code + ", retCode=" + retCode + ", message=" + message + ", descMsg=" + descMsg
                    + ", sdkCode=" + sdkCode + ", serverId=" + serverId + ", vid=" + vid + ", mid=" + mid + ", smid=" + smid
                    + ", fileId=" + fileId + ", videoFileId=" + videoFileId + ", videoUrl=" + videoUrl + ", coverUrl=" + coverUrl
                    + ", fileSize=" + fileSize + ", totalFileSize=" + totalFileSize + ", cost=" + cost + ", costTime=" + costTime + "}";
        }
    }

    /** The answer to reporting an uploaded video. */
    public static class ReportResult {
        public int code;
        public int sdkCode;
        public String message;
        public int retCode;
        public String vid;
    }

    /**
     * How a publish reports its progress and outcome: onPublishComplete or onPublishFailure (or
     * onPublishCloudFailure for a service's failure), then onPublishFinished with the final result.
     */
    public interface PublishCallback {
        void onStartPublish(String serverId);

        void onPublicProgress(long uploadedBytes, long totalBytes);

        void onPausePublish();

        void onPublishComplete(PublishResult result);

        void onPublishFailure(int publishCode);

        void onPublishCloudFailure(PublishResult result);

        void onPublishFinished(PublishResult result);
    }
}

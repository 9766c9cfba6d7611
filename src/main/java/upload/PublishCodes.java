package upload;

/**
 * What a video publish hands around: the caller's upload parameters, the result of an upload (and
 * of reporting it), and the callback a publish reports through.
 */
public class PublishCodes {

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

    /** One upload's outcome: code 0 is success. */
    public static class PublishResult {
        public int code;
        public String message;
        public int sdkCode;
        public String userId;
        public String sessionId;
        public String requestId;
        public String deviceId;
        public String appVersion;
        public String source;
        public String playHost;
        public String fileId;
        public String videoFileId;
        public String audioFileId;
        public long audioFileNumericId;
        public String serviceId;
        public String filePlayUrl;
        public String attachFilePlayUrl;
        public String fileMd5;
        public long totalFileSize;
        public long cost;
        public int width;
        public int height;
        public String coverURL;
        public String videoURL;
        public long size;
        public long uploadCostTime;

        @Override
        public String toString() {
            return "PublishResult{code=" + code + ", message=" + message + ", sdkCode=" + sdkCode
                    + ", fileId=" + fileId + ", videoFileId=" + videoFileId + ", serviceId=" + serviceId
                    + ", filePlayUrl=" + filePlayUrl + ", totalFileSize=" + totalFileSize + ", cost=" + cost + "}";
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

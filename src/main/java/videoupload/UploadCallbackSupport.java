package videoupload;

import upload.PublishCodes;

/** What an upload callback does with an upload's result when its owner adds nothing to it. */
public final class UploadCallbackSupport {
    private UploadCallbackSupport() {
    }

    /** The result needs no handling beyond what onComplete/onError did. */
    public static void notifyUploadResult(VideoUploader.UploadCallback callback, PublishCodes.PublishResult result) {
    }
}

/*
 * Offers a static hook that takes an upload callback together with a publish result.
 */
package videoupload;

import upload.PublishCodes;

public final class VideoUploadUtils {

  public static void notifyUploadResult(VideoUploader.UploadCallback callback,
      PublishCodes.PublishResult result) {
  }
}

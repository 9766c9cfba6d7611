package upload;

import android.content.Context;
import android.text.TextUtils;

import com.dalveren.video.feedvideolibrary.upload.bean.SignatureBean;

import app.upload6.VideoUploader;
import tokenupload.TokenUploadSdk;

/**
 * The upload task for one service of a signature: a service whose token is itself the upload URL
 * gets a TokenUploadSdk; any other named service goes through the USS upload client; a service
 * with neither gets none (null), and the manager moves on to the next one.
 */
public final class UploadSdkFactory {

  private UploadSdkFactory() {
  }

  public static BaseUploadTask create(SignatureBean signature, Context context,
      PublishCodes.PublishCallback callback) {
    if (signature == null) {
      return null;
    }
    String token = signature.getToken();
    BaseUploadTask task;
    if (token != null && (token.startsWith("http://") || token.startsWith("https://"))) {
      task = new TokenUploadSdk();
    } else if (!TextUtils.isEmpty(signature.getServiceid())) {
      VideoUploader uploader = new VideoUploader(context);
      uploader.startPublish(callback);
      task = uploader;
    } else {
      return null;
    }
    task.signature = signature;
    task.callback = callback;
    return task;
  }
}

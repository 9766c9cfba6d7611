package upload;

import com.dalveren.sz.picuploadsdk.bean.UploadSignatureInfo;

/**
 * Carries a failed publish over the request for a fresh signature (the old token had expired):
 * once the signature is there, the upload goes on with the next service.
 */
public class CdnSwitchCallback implements VideoUploadManager.UploadCallback {

  private final ManagerPublishListener listener;
  private final PublishCodes.PublishResult failedResult;

  public CdnSwitchCallback(ManagerPublishListener listener, PublishCodes.PublishResult failedResult) {
    this.listener = listener;
    this.failedResult = failedResult;
  }

  @Override
  public void onSignatureResult(UploadSignatureInfo signatureInfo, int code) {
    listener.onSignatureRefreshed(failedResult, signatureInfo, code);
  }

  @Override
  public void onPublishResult(PublishCodes.PublishResult publishResult) {
  }
}

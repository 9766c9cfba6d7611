/*
 * Turns upload-task callbacks into updates to the manager's state and forwards them to the
 * manager's own publishListener when one is set. The finishing events (onPublishFailure,
 * onPublishComplete) also fill the manager's reporter params and send a report. When an upload
 * fails, onPublishComplete either stops, moves to the next service in the signature list, or first
 * requests a fresh signature if the token has expired; that last path resumes in
 * onSignatureRefreshed. The class keeps no state of its own and reads and writes the manager's
 * public fields directly, such as sdkIndex, signatureInfo, callbackSent, userNextSdk and
 * publishStartTime. onStartPublish must run before the finishing events, because the reported cost
 * time is measured from the time it stores.
 */
package upload;

import android.os.SystemClock;
import android.text.TextUtils;

import com.dalveren.mms.mmsgenericuploader.util.EndpointInteractUtil;
import com.dalveren.sz.picuploadsdk.bean.UploadSignatureInfo;

import java.io.File;
import java.net.URI;
import java.net.URISyntaxException;

import logging.Logger2;
import monitor.UploadTracker;
import okhttp3.Protocol;
import tokenupload.TokenUploadSdk;
import app.video.upload.UploadUtils;
import app.video.upload.VodCryptoUtils;

public class ManagerPublishListener implements PublishCodes.PublishCallback {

  private static final String TAG = "UploadVideoSDKManager";

  /**
   * Back reference to the owning manager; every callback reads and changes this object's public
   * fields.
   */
  private final VideoUploadManager manager;

  public ManagerPublishListener(VideoUploadManager videoUploadManager) {
    this.manager = videoUploadManager;
  }

  // Continues after a new signature was requested because the token had expired.
  void onSignatureRefreshed(PublishCodes.PublishResult publishResult,
      UploadSignatureInfo refreshedSignature, int code) {
    // A nonzero code means no new signature was obtained, so the original failed result is
    // delivered to the listener as final and the upload ends.
    if (code != 0) {
      if (manager.publishListener != null) {
        manager.publishListener.onPublishComplete(publishResult);
        manager.publishListener.onPublishFinished(publishResult);
      }
      return;
    }
    // The whole service list is replaced. sdkIndex is set to -1 so that the increment in
    // switchToNextSdk lands on index 0, which retries from the first service of the new signature.
    manager.signatureInfo = refreshedSignature;
    manager.signatureList = refreshedSignature.getServices();
    manager.sdkIndex = -1;
    // switchToNextSdk has already started the next upload when it returns true. The original
    // failure is delivered as final only when no service in the new list yields a task.
    if (!manager.switchToNextSdk() && manager.publishListener != null) {
      manager.publishListener.onPublishComplete(publishResult);
      manager.publishListener.onPublishFinished(publishResult);
    }
  }

  @Override
  public void onPublishFailure(int publishCode) {
    Logger2.w(TAG, "onPublishFailure  publishCode:" + publishCode);
    // The raw failure code reaches the listener before the result is built, so the listener is
    // told even if building the result below throws.
    if (manager.publishListener != null) {
      manager.publishListener.onPublishFailure(publishCode);
    }

    // Any exception thrown while building or reporting the result is printed and swallowed, so the
    // tracker update after this block still runs.
    try {
      PublishCodes.PublishResult publishResult = new PublishCodes.PublishResult();
      publishResult.retCode = 1003;
      publishResult.sdkCode = publishCode;
      publishResult.serverId = manager.uploadSdk.getSignature().getServiceid();
      publishResult.vid = manager.signatureInfo.getVid();
      publishResult.mid = manager.signatureInfo.getMid();
      publishResult.smid = manager.signatureInfo.getSmid();
      // A cancelled upload gets its own retCode in the finished result instead of the generic
      // failure code.
      if (manager.cancelled) {
        publishResult.retCode = 1017;
      }
      if (manager.publishListener != null) {
        manager.publishListener.onPublishFinished(publishResult);
      }

      manager.reporter.getParams().setString(15, publishResult.videoId);
      manager.reporter.getParams().setInt(15, publishResult.retCode);
      manager.reporter.getParams()
          .setInt(17, publishResult.retCode);
      manager.reporter.getParams()
          .setInt(18, publishResult.sdkCode);
      manager.reporter.getParams()
          .setString(27,
              PublishCodes.getMessage(publishCode));
      manager.reporter.getParams().setString(28,
          manager.toProtocolName(manager.quicState.useQuic));
      manager.reporter.getParams()
          .setString(29,
              manager.toProtocolName(manager.quicState.useQuic));
      final long publishCostTime = SystemClock.elapsedRealtime() -
          manager.publishStartTime;
      manager.reporter.getParams().setLong(19, publishCostTime);
      manager.reporter.getParams().setLong(20, publishResult.fileSize);
      // The reported id is the vid when it is present, otherwise the mid when it is nonzero. The
      // int at key 26 records which one was used: 1 for vid, 2 for mid. If neither is present,
      // both keys keep their earlier values.
      if (!TextUtils.isEmpty(publishResult.vid)) {
        manager.reporter.getParams()
            .setString(14, publishResult.vid);
        manager.reporter.getParams()
            .setInt(26, 1);
      } else if (publishResult.mid != 0) {
        manager.reporter.getParams()
            .setString(14, publishResult.mid + "");
        manager.reporter.getParams()
            .setInt(26, 2);
      }

      try {
        // Bounds check for the get() below against an index past the end of the service list.
        if (manager.sdkIndex < manager.signatureInfo.getServices().size()) {
          if (manager.uploadSdk instanceof TokenUploadSdk) {
            String uploadUrl = manager.signatureInfo.getServices()
                .get(manager.sdkIndex)
                .getToken();
            String httpHead;
            if (!TextUtils.isEmpty(uploadUrl)) {
              int sslIndex = uploadUrl.indexOf("https");
              if (sslIndex > -1) {
                httpHead = "https://";
              } else {
                httpHead = "http://";
              }
              URI uri = new URI(uploadUrl);
              final String uploadDomain = httpHead +
                  uri.getHost();
              manager.reporter.getParams()
                  .setString(22, uploadDomain);
            }
          } else {
            // Other tasks report the QUIC domain from quicState when QUIC was chosen for this
            // task, otherwise the service's own upload domain.
            String uploadDomain = (manager.quicState.useQuic ? manager
                .quicState.uploadDomain
                : manager.signatureInfo.getServices().get(manager.sdkIndex)
                    .getUploaddomain());

            manager.reporter.getParams()
                .setString(22, uploadDomain);
          }
        }
      } catch (URISyntaxException e) {
        e.printStackTrace();
      }

      // Cancelled uploads send one report event and all other failures send another.
      if (manager.cancelled) {
        manager.reporter.sendStartupReport();
      } else {
        manager.reporter.sendPlaybackReport();
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    UploadTracker.getInstance().setRunning(false);
  }

  @Override
  public void onPublishComplete(PublishCodes.PublishResult publishResult) {
    Logger2.error(TAG, "onPublishComplete \n" +
        "retCode:" + publishResult.retCode + "\n" +
        "sdkCode:" + publishResult.sdkCode + "\n" +
        "serverId:" + publishResult.serverId + "\n" +
        "descMsg:" + publishResult.descMsg + "\n" +
        "videoURL:" + publishResult.videoUrl + "\n" +
        "coverURL:" + publishResult.coverUrl + "\n" +
        "videoId:" + publishResult.videoId + "\n" +
        "vid:" + publishResult.vid + "\n" +
        "protocol:" + publishResult.protocol + "\n" +
        "mid:" + publishResult.mid);

    // The upload kind is classified before the vid is overwritten below. A nonempty vid means
    // VIDEO; a mid other than -1, or a nonempty smid, means AUDIO; otherwise the kind is empty.
    // This string becomes the execution interface if a new signature has to be requested.
    String uploadType;
    if (publishResult.vid != null && publishResult.vid.length() > 0) {
      uploadType = "VIDEO";
    } else if (publishResult.mid != -1) {
      uploadType = "AUDIO";
    } else if (publishResult.smid != null && publishResult.smid.length() > 0) {
      uploadType = "AUDIO";
    } else {
      uploadType = "";
    }

    if (manager.signatureInfo != null) {
      // The result's vid is always replaced by the signature's vid, so the reported id follows the
      // signature rather than what the SDK returned.
      publishResult.vid = manager.signatureInfo.getVid();
      if (publishResult.mid == -1 && publishResult.smid != null && TextUtils.equals(publishResult.smid, "")) {
        try {
          publishResult.mid = Long.parseLong(manager.signatureInfo.getSmid());
        } catch (NumberFormatException e) {
          Logger2.w(TAG, "onPublishComplete mid e:" + e.toString());
        }
      }
    }

    manager.reporter.getParams().setBool(1, manager.breakNotify);
    manager.reporter.getParams().setString(15, publishResult.videoId);
    // Cost is measured from publishStartTime on the elapsed-realtime clock, so changes to the wall
    // clock do not affect it.
    final long publishCostTime = SystemClock.elapsedRealtime() - manager.publishStartTime;
    manager.reporter.getParams()
        .setInt(15, publishResult.retCode);
    manager.reporter.getParams()
        .setInt(17, publishResult.retCode);
    manager.reporter.getParams()
        .setInt(18, publishResult.sdkCode);
    String descMsg = publishResult.descMsg;
    if (descMsg == null) {
      descMsg = "";
    }
    manager.reporter.getParams()
        .setString(27, descMsg);
    manager.reporter.getParams().setString(28,
        manager.toProtocolName(manager.quicState.useQuic));
    // Works out the protocol actually used: QUIC if the result says so, or the configured choice
    // when the result carries no protocol. For example, a null protocol with useQuic true reports
    // "quic", while an HTTP/2 result reports "http" even when QUIC was configured.
    boolean actualUseQuic = publishResult.protocol == Protocol.QUIC ||
        (publishResult.protocol == null &&
            manager.quicState.useQuic);
    manager.reporter.getParams()
        .setString(29,
            manager.toProtocolName(actualUseQuic));
    manager.reporter.getParams().setLong(19, publishCostTime);
    manager.reporter.getParams()
        .setInt(25, manager.uploadType);
    // The file size is read from the local file at videoPath when that file exists; otherwise the
    // result's own fileSize is kept.
    File file = new File(manager.videoPath);
    if (file.exists() && file.isFile()) {
      publishResult.fileSize = file.length();
    }
    manager.reporter.getParams().setLong(20, publishResult.fileSize);
    if (!TextUtils.isEmpty(publishResult.vid)) {
      manager.reporter.getParams().setString(14, publishResult.vid);
      manager.reporter.getParams()
          .setInt(26, 1);
    } else if (publishResult.mid != 0) {
      manager.reporter.getParams()
          .setString(14, publishResult.mid + "");
      manager.reporter.getParams()
          .setInt(26, 2);
    }

    if (publishResult.retCode == 0) {
      // 添加文件大小和耗时的记录
      EndpointInteractUtil.postSpeedUpdate(publishResult.fileSize, publishCostTime);
    }

    try {
      // Same domain reporting as in onPublishFailure; a malformed token URL only skips key 22.
      if (manager.sdkIndex < manager.signatureInfo.getServices().size()) {
        if (manager.uploadSdk instanceof TokenUploadSdk) {
          String uploadUrl = manager.signatureInfo.getServices()
              .get(manager.sdkIndex)
              .getToken();
          String httpHead;
          if (!TextUtils.isEmpty(uploadUrl)) {
            int sslIndex = uploadUrl.indexOf("https");
            if (sslIndex > -1) {
              httpHead = "https://";
            } else {
              httpHead = "http://";
            }
            URI uri = new URI(uploadUrl);
            final String uploadDomain = httpHead +
                uri.getHost();
            manager.reporter.getParams()
                .setString(22, uploadDomain);
          }
        } else {
          String uploadDomain = (manager.quicState.useQuic ? manager
              .quicState.uploadDomain
              : manager.signatureInfo.getServices().get(manager.sdkIndex)
                  .getUploaddomain());
          manager.reporter.getParams()
              .setString(22, uploadDomain);
        }
      }
    } catch (URISyntaxException e) {
      e.printStackTrace();
    }

    if (manager.cancelled) {
      manager.reporter.sendStartupReport();
    } else {
      manager.reporter.sendPlaybackReport();
    }

    if (publishResult.retCode == 1014) {
      // 文件不存在，不用切换到下一个sdk
      Logger2.error(TAG, "  文件不存在，不用切换到下一个sdk ");
      // With userNextSdk false, the failure branch below neither switches service nor calls the
      // listener.
      manager.userNextSdk = false;
    }
    if (publishResult.retCode == 0) {
      publishResult.costTime = publishCostTime;
      // callbackSent stops a success from being delivered twice. uploadVideoWithSdk and
      // uploadAudioWithSdk reset it at each start.
      if (manager.publishListener != null && !manager.callbackSent) {
        manager.publishListener.onPublishComplete(publishResult);
        manager.publishListener.onPublishFinished(publishResult);
      }
      manager.callbackSent = true;
    } else {
      Logger2.debug(TAG, "upload failed! isUserNextSDK:" + manager.userNextSdk +
          "cancelFlag:" + manager.cancelled);
      publishResult.costTime = 0;
      if (manager.cancelled) {
        publishResult.retCode = 1017;
      }
      // Failover runs only while switching is allowed. cancel() and the 1014 case clear the flag,
      // and then no callback reaches the listener from this path.
      if (manager.userNextSdk) {
        boolean isTokenValid = UploadUtils
            .isTokenValid(manager.signatureInfo);
        // An expired token cannot be used for the next service. A new signature is therefore
        // requested on the executor, using the same vod id and platform building as startUpload,
        // and CdnSwitchCallback receives the outcome together with this failed result.
        if (!isTokenValid) {
          Logger2.error(TAG, "upload failed, need switch cdn, but token " +
              "expired!");

          String vodId = VodCryptoUtils.buildVodId(manager.uploadType);
          String platform = UploadRequestUtils.getUploadKey(manager.uploadType, uploadType);
          manager.submitUploadTask(vodId, platform, uploadType,
              new CdnSwitchCallback(ManagerPublishListener.this, publishResult));
        } else {
          // A true return means the next service's upload has already started, so the listener
          // gets only the non-final onPublishCloudFailure. A false return means the list is
          // exhausted, and the failure is delivered as final.
          final boolean nextFlag = manager.switchToNextSdk();
          if (!nextFlag) {
            if (manager.publishListener != null) {
              manager.publishListener.onPublishComplete(publishResult);
              manager.publishListener.onPublishFinished(publishResult);
            }
          } else {
            if (manager.publishListener != null) {
              manager.publishListener.onPublishCloudFailure(publishResult);
            }
          }
        }
      }
    }
    UploadTracker.getInstance().setRunning(false);
  }

  @Override
  public void onPublishCloudFailure(PublishCodes.PublishResult publishResult) {
    if (manager.publishListener != null) {
      manager.publishListener.onPublishCloudFailure(publishResult);
    }
    Logger2.error(TAG, "onPublicFailureCloud serviceid:" +
        publishResult.serverId);
  }

  @Override
  public void onPausePublish() {
    if (manager.publishListener != null) {
      manager.publishListener.onPausePublish();
    }
  }

  @Override
  public void onPublicProgress(long currentSize, long totalSize) {
    if (manager.publishListener != null) {
      manager.publishListener.onPublicProgress(currentSize, totalSize);
    }
    // Skips the percentage log when totalSize is zero or negative, which would otherwise divide by
    // zero. For example, 512 of 2048 bytes logs 25% in integer math.
    if (totalSize > 0) {
      Logger2.error(TAG, "onPublicProgress:" + "uploadBytes:" + currentSize +
          " totalBytes: " + totalSize +
          "  progress:" + 100 * currentSize / totalSize + "%");
    }
  }

  @Override
  public void onStartPublish(String serverId) {
    if (manager.publishListener != null) {
      manager.publishListener.onStartPublish(serverId);
    }

    // The start time is taken after forwarding, so time spent in the listener's onStartPublish is
    // not counted. Both finishing handlers subtract this value.
    manager.publishStartTime = SystemClock.elapsedRealtime();
    Logger2.error(TAG, "onStartPublish serviceid:" + serverId);
  }

  @Override
  public void onPublishFinished(PublishCodes.PublishResult publishResult) {
    // Delegates to the shared handling in PublishCallbackDefaults rather than to the manager's
    // listener. The finish events the listener sees come from the other handlers.
    PublishCallbackDefaults.onPublishFinished(this, publishResult);
  }
}

/*
 * Drives one media upload across a list of storage services. It obtains an upload signature from a
 * local cache or a network request (with up to two retries), builds an upload task for one service
 * at a time, starts it, and records ids and timings in a VideoReporter. Task events arrive at
 * ManagerPublishListener, which reads and writes this class's public fields and calls
 * switchToNextSdk to move to the next service. uploadVideoWithSdk and uploadAudioWithSdk use the
 * reporter without creating it, so startUpload or a report method must run first; they also read
 * the signature list stored by initUploadParams. reportUploadResult and reportUploadStatus then
 * report the outcome, the first through a backend call with retries.
 */
package upload;

import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dalveren.sz.endpoint.endpointservice.model.MMSImgData;
import com.dalveren.sz.endpoint.endpointservice.model.MMSUpload;
import com.dalveren.sz.endpoint.endpointservice.model.VodUpload;
import com.dalveren.video.feedvideolibrary.upload.bean.LocalUploadSignatureInfoBean;
import com.dalveren.video.feedvideolibrary.upload.bean.SignatureBean;
import com.dalveren.sz.picuploadsdk.bean.UploadSignatureInfo;

import java.io.File;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import device.DeviceInfo;
import logging.Logger2;
import video.report.ReportParams;
import video.report.VideoReporter;
import settings.AppSettings;
import app.upload6.VideoUploader;
import app.video.upload.SignatureCacheUtils;
import app.video.upload.UploadUtils;
import app.video.upload.VodCryptoUtils;
import app.video.upload.VuAbTestUtils;

public class VideoUploadManager {

  private static final String TAG = "UploadVideoSDKManager";
  public Context context;
  public BaseUploadTask uploadSdk;
  /**
   * Index into signatureList of the service in use. It is -1 until a task is chosen, and
   * switchToNextSdk moves it forward.
   */
  public int sdkIndex = -1;
  public int uploadType = -1;
  public UploadSignatureInfo signatureInfo;
  public List<SignatureBean> signatureList;
  public PublishCodes.PublishCallback publishListener;
  public String videoPath;
  public String audioPath;
  public String coverPath;
  /**
   * Allows moving to the next service after a failed attempt. Each upload start sets it to true
   * and cancel() clears it.
   */
  public boolean userNextSdk = true;
  public long publishStartTime;
  public boolean cancelled = false;
  /**
   * Keeps ManagerPublishListener from delivering a success more than once per upload start.
   */
  public boolean callbackSent = false;
  /**
   * Counts signature responses since the last startUpload. Failures while the count is 1 or 2
   * trigger another request.
   */
  public int requestRetryCount = 0;
  /**
   * Counts failed backend reports. It is reset when a successful result starts reporting and again
   * when retrying gives up.
   */
  public int reportRetryCount = 0;
  public VideoReporter reporter;
  public long reportStartTime;
  public boolean isForRn;
  public QuicState quicState = new QuicState();

  /**
   * Taken from the chosen service. When true, realReportUpload skips the backend call and answers
   * its callback with success itself.
   */
  public boolean breakNotify = false;

  /**
   * Report result codes that end retrying at once, instead of after the third failure.
   */
  public List<Integer> ignoredErrorCodes = Arrays.asList(10033, 10001);

  /**
   * Passed to every upload task. useQuic and uploadDomain are set by checkUseQuic for the current
   * task; imageId is set from the signature at each upload start.
   */
  public static class QuicState {

    public boolean useQuic = false;
    public String uploadDomain = "";
    public String imageId;
  }

  public interface UploadCallback {

    void onSignatureResult(UploadSignatureInfo signatureInfo, int code);

    void onPublishResult(PublishCodes.PublishResult publishResult);
  }

  public interface ReportCallback {

    void onReportResult(int ret, String errMsg, int sdkIndex);

    void onReportSent(PublishCodes.ReportResult result);
  }

  public VideoUploadManager(Context context) {

    this.context = context;
    isForRn = false;
  }

  /**
   * Uses a cached signature when one matches the upload type and interface. In that case the
   * request cost is recorded as zero and no network call is made. Otherwise a signature is
   * requested, and failures are retried through submitUploadTask. On the cached path,
   * onSignatureResult and then onPublishResult are called on the executor thread before this
   * method returns.
   */
  private void uploadWithCacheOrRequest(String executionInterface,
      VideoUploadManager.UploadCallback callback,
      String vodId, String platform) {
    ReportParams reportParams = reporter.getParams();
    // 优先使用本地签名
    UploadSignatureInfo signatureInfo = getCachedSignature(uploadType,
        executionInterface);
    if (signatureInfo != null) {
      Logger2.i(TAG,
          "getPreUpload, get cache id success! cacheSignatureInfo:" +
              signatureInfo);
      PublishCodes.PublishResult publishResult = UploadUtils.buildUploadRequest(
          0, -1, -1, "", signatureInfo);
      if (callback != null) {
        callback.onSignatureResult(signatureInfo, 0);
        callback.onPublishResult(publishResult);
      }
      reportParams.setLong(10, 0L);
      reportParams.setLong(12, 0L);
      reportParams.setString(9, "");
      // Audio signatures carry no vid, so the reported id falls back to the smid when the vid is
      // null or empty.
      String videoId = signatureInfo.getVid();
      if (videoId == null || videoId.length() == 0) {
        videoId = signatureInfo.getSmid();
      }
      reportParams.setString(10, videoId);
      reportParams.setBool(0, true);
      reportParams.setInt(27, publishResult.sdkCode);
      reporter.sendLaunchReport();
      return;
    }
    // Wall-clock start of the request, used for the request cost in onPublishResult.
    long apiTime = System.currentTimeMillis();

    UploadRequestUtils.sendUploadRequest(vodId, platform, requestRetryCount,
        reportParams, new UploadCallback() {
          @Override
          public void onSignatureResult(UploadSignatureInfo signatureInfo,
                                        int errCode) {
            // Counted on every response. While errCode is nonzero, the first two failures resubmit
            // the whole cache-or-request step and the third reaches the caller. For example, three
            // failures give counts 1 and 2 (retry) and then 3 (delivered).
            requestRetryCount++;
            if (errCode != 0 && requestRetryCount <= 2) {
              submitUploadTask(vodId, platform, executionInterface, callback);
            } else {
              if (callback != null) {
                callback.onSignatureResult(signatureInfo, errCode);
              }
            }
          }

          @Override
          public void onPublishResult(PublishCodes.PublishResult publishResult) {
            // Report building is wrapped so that a malformed result cannot stop the callback
            // further down.
            try {
              reportParams.setBool(0, false);
              long costTime = System.currentTimeMillis() - apiTime;
              reportParams.setLong(10, costTime);
              reportParams.setInt(27, publishResult.sdkCode);
              if (publishResult.retCode == 0) {
                // Records the number of services and the first service's id. An empty list throws
                // at get(0); the throwable is caught below, which skips the launch report.
                long size = publishResult.signatureInfo.getServices().size();
                reportParams.setLong(12, size);
                String videoId;
                if (!TextUtils.isEmpty(publishResult.signatureInfo.getVid())) {
                  videoId = publishResult.signatureInfo.getVid();
                } else {
                  videoId = publishResult.signatureInfo.getSmid();
                }
                reportParams.setString(10, videoId);
                String serverId = publishResult.signatureInfo.getServices()
                    .get(0)
                    .getServiceid();
                reportParams.setString(9, serverId);
              } else {
                reportParams.setLong(12, 0L);
                reportParams.setString(10, null);
                reportParams.setString(9, "");
              }
              reporter.sendLaunchReport();
            } catch (Throwable t) {
              Logger2.error(TAG,
                  "getPreUpload, throwable:\n" + Log.getStackTraceString(t));
            }

            // A failed result is passed on only once requestRetryCount exceeds 2, the same point
            // at which onSignatureResult stops resubmitting. Successes are always passed on.
            if (callback != null) {
              if (publishResult.retCode == 0) {
                callback.onPublishResult(publishResult);
              } else if (requestRetryCount > 2) {
                callback.onPublishResult(publishResult);
              }
            }
          }
        });
  }

  /**
   * Creates the reporter only once; later calls keep the first one even when given a different
   * uploadType. RN mode passes an empty string where the other path passes the value from
   * VuAbTestUtils.
   */
  public void initReporter(int uploadType) {
    if (reporter == null) {
      if (isForRn) {
        Logger2.i(TAG, "init sszVideoUploadReport for rn");
        reporter = new VideoReporter(context, uploadType, "");
      } else {
        Logger2.i(TAG, "init sszVideoUploadReport for no-rn");
        reporter = new VideoReporter(context, uploadType,
            VuAbTestUtils.getAbTestForReport());
      }
    }
  }

  /**
   * Turns QUIC on only for VideoUploader tasks whose app config has, under one fixed service key,
   * the protocol "quic" (in any letter case) and a nonempty upload domain. Every other path leaves
   * useQuic false. uploadDomain keeps its previous value when QUIC is off, and a missing config
   * returns before the log line.
   */
  public final void checkUseQuic(BaseUploadTask uploadSdk) {
    quicState.useQuic = false;
    if (uploadSdk instanceof VideoUploader) {
      MMSImgData mmsImgData = AppSettings.getInstance().getConfig();
      if (mmsImgData == null) {
        return;
      }
      MMSUpload mmsUpload = mmsImgData.mmsUpload;
      if (mmsUpload != null) {
        MMSUpload.MMSData data = mmsUpload.data;
        if (data != null) {
          VodUpload vodUpload = data.vodUpload;
          if (vodUpload != null) {
            HashMap<String, VodUpload.CloudService> services = vodUpload.services;
            if (services != null && services.containsKey("shopeeuss")) {
              VodUpload.CloudService service = services.get("shopeeuss");
              if (service != null) {
                String protocolName = service.protocol;
                if ("quic".equalsIgnoreCase(protocolName)) {
                  String uploadDomain = service.upload_domain;
                  if (!TextUtils.isEmpty(uploadDomain)) {
                    quicState.useQuic = true;
                    quicState.uploadDomain = uploadDomain;
                  }
                }
              }
            }
          }
        }
      }
    }
    Logger2.i(TAG, "checkUseQuic, isUseQuic = " + quicState.useQuic
        + ", upload_domain = " + quicState.uploadDomain);
  }

  /**
   * 创建上传sdk.
   */
  public final BaseUploadTask createUploadSdk(List<SignatureBean> signatureList,
                                              int sdkIndex) {
    // Accepts only indexes from 0 up to size minus 1; any other value, including the starting -1,
    // gives null. Each new task is wired to managerPublishListener and gets a fresh QUIC check.
    if (sdkIndex < signatureList.size() && sdkIndex > -1) {
      BaseUploadTask uploadSdk = UploadSdkFactory.create(
          signatureList.get(sdkIndex),
          context, managerPublishListener);
      checkUseQuic(uploadSdk);
      return uploadSdk;
    }
    return null;
  }

  /**
   * Scans the cached entries in order and returns the first one that has a nonempty image id plus
   * a nonempty id of the requested kind: a vid for VIDEO, an smid for AUDIO. Any other interface
   * string finds nothing, and so does an entry with no usable image id.
   */
  public final UploadSignatureInfo getCachedSignature(Integer type, String executionInterface) {
    UploadSignatureInfo result = null;
    List<LocalUploadSignatureInfoBean> signatureInfoList = SignatureCacheUtils
        .getAvailableSignatureInfoFromLocal(1, type, executionInterface);
    if ((signatureInfoList != null && signatureInfoList.size() > 0)) {
      for (LocalUploadSignatureInfoBean signatureInfoBean : signatureInfoList) {
        Logger2.i(TAG,
            "getUploadSignatureFromLocal, current signatureInfoBean:" +
                signatureInfoBean.toString());
        List<String> imgids = signatureInfoBean.getAdditionalIds()
            .getImgIds();
        List<String> videoids = signatureInfoBean.getAdditionalIds()
            .getVids();
        List<String> audioids = signatureInfoBean.getAdditionalIds()
            .getSmids();
        List<SignatureBean> serverList = signatureInfoBean.getServices();
        String imgId = "";
        if (imgids != null && imgids.size() > 0) {
          for (String id : imgids) {
            if (null != id && !TextUtils.equals(id, "")) {
              imgId = id;
              break;
            }
          }
        }
        if (imgId != "") {
          if (TextUtils.equals(executionInterface, "VIDEO") && videoids != null &&
              videoids.size() > 0) {
            for (String id : videoids) {
              if (null != id && !TextUtils.equals(id, "")) {
                result = new UploadSignatureInfo(id, "", imgId, serverList,
                    signatureInfoBean.getExpireTime(),
                    signatureInfoBean.getTokenStartTime());
                break;
              }
            }
          } else if (TextUtils.equals(executionInterface, "AUDIO") &&
              audioids != null &&
              audioids.size() > 0) {
            for (String id : audioids) {
              if (null != id && !TextUtils.equals(id, "")) {
                result = new UploadSignatureInfo("", id, imgId, serverList,
                    signatureInfoBean.getExpireTime(), signatureInfoBean
                        .getTokenStartTime());
                break;
              }
            }
          }
        }
        if (result != null) {
          break;
        }
      }
    }
    return result;
  }

  public void startUploadVideo(int uploadType, UploadCallback callback) {
    startUpload(uploadType, "VIDEO", callback);
  }

  /**
   * Releases any previous task and resets the retry count before requesting, so each call starts a
   * fresh signature cycle. The request runs on DeviceInfo's executor, and callback results arrive
   * on that thread.
   */
  public void startUpload(int uploadType,
      @NonNull String executionInterface,
      @Nullable UploadCallback callback) {
    initReporter(uploadType);
    if (uploadSdk != null) {
      uploadSdk.release();
      uploadSdk = null;
    }
    this.uploadType = uploadType;
    requestRetryCount = 0;
    String vodId = VodCryptoUtils.buildVodId(uploadType);
    String platform = UploadRequestUtils.getUploadKey(uploadType,
        executionInterface);
    submitUploadTask(vodId, platform, executionInterface, callback);
  }

  public void setPublishListener(PublishCodes.PublishCallback publishListener) {
    this.publishListener = publishListener;
  }

  /**
   * 设置上传参数.
   */
  public void initUploadParams(String videoPath, String coverPath,
                               UploadSignatureInfo uploadSignatureInfo) {
    this.videoPath = videoPath;
    // The audio path is always cleared here. A null signature keeps whatever signature and list
    // were stored before.
    audioPath = "";
    this.coverPath = coverPath;
    if (uploadSignatureInfo != null) {
      this.signatureInfo = uploadSignatureInfo;
      this.signatureList = uploadSignatureInfo.getServices();
    }
    Logger2.i(TAG, "initUploadParams mVideoPath " +
        videoPath + " mCoverPath " +
        coverPath + "mUploadSignatureInfo:\n" +
        signatureInfo.toString());
  }

  public void setUploadType(int type) {
    this.uploadType = type;
  }

  /**
   * Searches for a task only when none exists, starting at index 0; an existing task is reused
   * unchanged.
   */
  public final void initFirstAvailableSdk(List<SignatureBean> signatureList) {
    if (signatureList == null) {
      return;
    }
    if (uploadSdk == null) {
      sdkIndex = 0;
      findAvailableSdk(signatureList);
    }
  }

  public void cancel() {
    // Clearing userNextSdk before cancelling the task means ManagerPublishListener will not switch
    // services on any failure the task reports afterwards.
    userNextSdk = false;
    if (uploadSdk != null) {
      uploadSdk.cancel();
    }
    cancelled = true;
  }

  /**
   * Created along with the instance and handed to every task by createUploadSdk.
   */
  public PublishCodes.PublishCallback managerPublishListener = new ManagerPublishListener(
      this);

  /**
   * Reports the upload outcome to the backend and retries up to twice on failure. With breakNotify
   * set, it makes no backend call and answers the callback directly with ret 0.
   */
  public final void realReportUpload(final String reportPath, final PublishCodes.PublishResult publishResult,
      final ReportCallback callback) {
    if (breakNotify) {
      // skip reporting upload signaling
      if (callback != null) {
        reporter.getParams().setInt(21, 0);
        reporter.getParams().setBool(2, true);
        reporter.getParams().setLong(22, 0L);
        if (signatureInfo != null) {
          if (!TextUtils.isEmpty(signatureInfo.getVid())) {
            reporter.getParams()
                .setString(16, signatureInfo.getVid());
            reporter.getParams().setInt(26, 1);
          } else {
            reporter.getParams().setString(16,
                signatureInfo.getSmid() + "");
            reporter.getParams().setInt(26, 2);
          }
        }
        reporter.sendFrameReport();
        PublishCodes.ReportResult reportResult = new PublishCodes.ReportResult();
        reportResult.vid = publishResult.vid;
        reportResult.retCode = 0;
        // 0xffffffff is the int value -1.
        reportResult.sdkCode = 0xffffffff;
        callback.onReportResult(reportResult.retCode, reportResult.vid,
            sdkIndex);
        callback.onReportSent(reportResult);
      }
      Logger2.i(TAG, "realReportUpload, skip report upload signaling");
      return;
    }

    // 通知后台上报；
    UploadRequestUtils.reportUpload(reportPath, new ReportCallback() {
      @Override
      public void onReportResult(int ret, String vid, int sdkIndex) {
        reporter.getParams().setBool(2, false);
        // Time since reportUploadResult stamped reportStartTime, covering this attempt and any
        // earlier retries.
        reporter.getParams().setLong(22,
            SystemClock.elapsedRealtime() - reportStartTime);
        // Here sdkIndex is the callback's parameter, which shadows the field. The service id comes
        // from signatureList at that index, then from the task's signature; "nosdk" is used when
        // there is no task.
        if (uploadSdk != null && uploadSdk.getSignature() != null) {
          if (signatureList != null && sdkIndex < signatureList.size()) {
            reporter.getParams().setString(17,
                signatureList.get(sdkIndex).getServiceid());
          } else {
            reporter.getParams().setString(17,
                uploadSdk.getSignature().getServiceid());
          }
        } else {
          reporter.getParams().setString(17, "nosdk");
        }

        if (signatureInfo != null) {
          if (!TextUtils.isEmpty(signatureInfo.getVid())) {
            reporter.getParams()
                .setString(16, signatureInfo.getVid());
            reporter.getParams().setInt(26, 1);
          } else {
            reporter.getParams().setString(16,
                signatureInfo.getSmid() + "");
            reporter.getParams().setInt(26, 2);
          }
        }
        // A 1017 result is sent as a different report event from all other results.
        if (publishResult.retCode == 1017) {
          reporter.sendPerformanceReport();
        } else {
          reporter.sendFrameReport();
        }
        if (ret == 0) {
          if (callback != null) {
            callback.onReportResult(ret, vid, sdkIndex);
          }
        } else {
          reportRetryCount++;
          Logger2.i(TAG, "report ret: " + ret);
          // Gives up after the third failure, or at once for an ignored code, and resets the count
          // for the next report. For example, three nonignored failures give counts 1 and 2
          // (retry) and then 3 (delivered).
          if (reportRetryCount > 2 || ignoredErrorCodes.contains(ret)) {
            Logger2.i(TAG, "report retry time: " + reportRetryCount);
            reportRetryCount = 0;
            if (callback != null) {
              callback.onReportResult(ret, vid, sdkIndex);
            }
          } else {
            // Retries the whole report, including the breakNotify check, on this callback's
            // thread.
            realReportUpload(reportPath, publishResult, callback);
          }
        }
      }

      @Override
      public void onReportSent(PublishCodes.ReportResult reportResult) {
        if (callback != null) {
          callback.onReportSent(reportResult);
        }
      }
    }, reporter.getParams(), publishResult.retCode == 0, sdkIndex);
  }

  /**
   * Starts the video upload on the current task or on the first usable service. With no usable
   * service, the listener gets a failure with code 1000 and a finished result, and the method
   * returns false.
   */
  public final boolean uploadVideoWithSdk() {
    userNextSdk = true;
    callbackSent = false;
    initFirstAvailableSdk(signatureList);
    if (uploadSdk == null) {
      if (publishListener != null) {
        publishListener.onPublishFailure(1000);
        PublishCodes.PublishResult publishResult = new PublishCodes.PublishResult();
        publishResult.retCode = 1003;
        publishResult.sdkCode = 1000;
        publishListener.onPublishFinished(publishResult);
      }
      return false;
    }

    String videoName;
    String coverName;
    String videoId;
    if (signatureInfo != null && signatureInfo.getVid() != null) {
      videoId = signatureInfo.getVid();
    } else {
      // Without a signature vid, the id is built from the current time.
      videoId = "shope_" + System.currentTimeMillis() + "_" +
          System.currentTimeMillis();
    }

    // File names are derived from the id; for example, id v1 gives v1.ori.mp4 and v1.ori.jpg.
    videoName = videoId + ".ori.mp4";
    coverName = videoId + ".ori.jpg";

    if (signatureInfo != null) {
      quicState.imageId = signatureInfo.getImgId();
    }

    reporter.getParams().setString(14, videoId);
    reporter.getParams().setInt(16, sdkIndex);
    if (uploadSdk.getSignature() != null) {
      reporter.getParams().setString(13,
          uploadSdk.getSignature().getServiceid());
      // Only the one named service reports a storage protocol (s3 or v2); all other services clear
      // key 30.
      if ("shopeeuss".equals(uploadSdk.getSignature().getServiceid())) {
        reporter.getParams().setString(30,
            uploadSdk.getSignature().isStorageProtocolS3() ? "s3" : "v2");
      } else {
        reporter.getParams().setString(30, null);
      }
    }

    // uploadVideo receives the signature, paths and names; start() then begins the transfer, and
    // events come back through managerPublishListener.
    uploadSdk.uploadVideo(uploadSdk.getSignature(), videoPath, coverPath,
        videoName, coverName, videoId, quicState);
    uploadSdk.start();
    return true;
  }

  /**
   * Same flow as uploadVideoWithSdk, but for audio. The id is the signature's smid, which is also
   * parsed into the long mid when it is numeric; otherwise mid stays -1.
   */
  public final boolean uploadAudioWithSdk() {
    userNextSdk = true;
    callbackSent = false;
    initFirstAvailableSdk(signatureList);
    if (uploadSdk == null) {
      if (publishListener != null) {
        publishListener.onPublishFailure(1000);
        PublishCodes.PublishResult publishResult = new PublishCodes.PublishResult();
        publishResult.retCode = 1003;
        publishResult.sdkCode = 1000;
        publishListener.onPublishFinished(publishResult);
      }
      return false;
    }

    String audioName = null;
    String coverName = null;
    String audioId;
    long mid = -1;
    String smid = "";
    if (signatureInfo != null && !TextUtils.isEmpty(signatureInfo.getSmid())) {
      smid = signatureInfo.getSmid();
      audioId = smid;
      audioName = audioId + ".ori.aac";
      coverName = audioId + ".ori.jpg";
      try {
        mid = Long.parseLong(signatureInfo.getSmid());
      } catch (NumberFormatException e) {
        Logger2.w(TAG, "mid e" + e.toString());
      }
    }
    // With no smid, both mid and the id come from the current time, so the file names are
    // time-based.
    if (TextUtils.equals(smid, "")) {
      mid = System.currentTimeMillis();
      audioId = "shope_" + System.currentTimeMillis() + "_" +
          System.currentTimeMillis();
      audioName = audioId + ".ori.aac";
      coverName = audioId + ".ori.jpg";
    }

    if (signatureInfo != null) {
      quicState.imageId = signatureInfo.getImgId();
    }

    // there is no orivideoid
    reporter.getParams().setLong(20, mid);
    // Prefers the service id from signatureList at sdkIndex and falls back to the id in the task's
    // own signature.
    if (signatureList != null && sdkIndex < signatureList.size()) {
      reporter.getParams().setString(13,
          signatureList.get(sdkIndex).getServiceid());
    } else if (uploadSdk.getSignature() != null) {
      reporter.getParams().setString(13,
          uploadSdk.getSignature().getServiceid());
    }
    reporter.getParams().setInt(16, sdkIndex);
    if (uploadSdk.getSignature() != null) {
      String serviceId = uploadSdk.getSignature().getServiceid();
      if ("shopeeuss".equals(serviceId)) {
        String protocol = uploadSdk.getSignature().isStorageProtocolS3()
            ? "s3"
            : "v2";
        reporter.getParams().setString(30,
            protocol);
      } else {
        reporter.getParams().setString(30, null);
      }
    }

    uploadSdk.uploadAudio(uploadSdk.getSignature(), audioPath, coverPath,
        audioName, coverName,
        mid, signatureInfo.getSmid(), quicState);
    uploadSdk.start();
    return true;
  }

  /**
   * 通知后台上报.
   */
  public void reportUploadResult(final int errCode,
                                 final PublishCodes.PublishResult publishResult,
                                 final ReportCallback callback) {
    // This may be the first use of the reporter, so it is created here if needed.
    initReporter(uploadType);

    reporter.getParams().setString(16, publishResult.vid);
    reporter.getParams().setLong(21, publishResult.mid);
    if (uploadSdk != null) {
      if (signatureList != null && sdkIndex < signatureList.size()) {
        reporter.getParams().setString(17,
            signatureList.get(sdkIndex).getServiceid());
      } else {
        reporter.getParams().setString(17,
            uploadSdk.getSignature().getServiceid());
      }
    }
    reporter.getParams().setInt(24, sdkIndex);
    reporter.getParams().setInt(23, publishResult.retCode);
    reportStartTime = SystemClock.elapsedRealtime();
    // On success, the file size and MD5 are computed on a new thread before reporting. A hashing
    // failure appends its message to descMsg and does not stop the report. Failed results are
    // reported at once on the caller's thread.
    if (publishResult.retCode == 0) {
      // The retry count is reset only here, on the success path.
      reportRetryCount = 0;
      new Thread(new Runnable() {
        @Override
        public void run() {
          if (videoPath != null && videoPath.length() > 0) {
            File songFile = new File(videoPath);
            if (songFile.exists() && songFile.isFile()) {
              publishResult.fileSize = songFile.length();
              // One-element array that md5OfFile uses as an out flag: true means md5Text holds the
              // hash, false means it holds an error message.
              boolean[] md5Result = new boolean[1];
              String md5Text = UploadUtils.md5OfFile(songFile, md5Result);
              if (md5Result[0] == true) {
                publishResult.md5 = md5Text;
              } else {
                publishResult.descMsg = publishResult.descMsg +
                    " md5 errMsg  " + md5Text;
              }
            } else {
              Logger2.error(TAG, "file doesn't exist or is not a file " +
                  videoPath);
            }
          }
          Logger2.error(TAG, "回报后台 " + videoPath);
          realReportUpload(
              UploadRequestUtils.buildReportPath(errCode, publishResult,
                  publishResult.serverId),
              publishResult, callback);
        }
      }).start();
    } else {
      realReportUpload(
          UploadRequestUtils.buildReportPath(errCode, publishResult,
              publishResult.serverId),
          publishResult, callback);
    }
  }

  /**
   * Sends an immediate status report with no backend call, recording a zero report time and 0 at
   * key 21 along with the given code. The id comes from publishResult when one is given, otherwise
   * from the signature.
   */
  public void reportUploadStatus(final int errCode,
                                 PublishCodes.PublishResult publishResult) {
    initReporter(uploadType);
    if (publishResult != null) {
      if (!TextUtils.isEmpty(publishResult.vid)) {
        reporter.getParams().setString(16,
          publishResult.vid);
      } else {
        reporter.getParams().setString(16,
          publishResult.mid + "");
      }
    } else {
      if (signatureInfo != null) {
        if (!TextUtils.isEmpty(signatureInfo.getVid())) {
          reporter.getParams()
            .setString(16, signatureInfo.getVid());
          reporter.getParams().setInt(26, 1);
        } else {
          reporter.getParams().setString(16,
            signatureInfo.getMid() + "");
          reporter.getParams().setInt(26, 2);
        }
      }
    }
    reporter.getParams().setInt(23, errCode);
    if (uploadSdk != null && uploadSdk.getSignature() != null) {
      if (signatureList != null && sdkIndex < signatureList.size()) {
        // Key 26 is set here only when the signature branch above did not already set it, that is,
        // when a publishResult was given or there is no signature.
        if (publishResult != null || signatureInfo == null) {
          reporter.getParams().setInt(26, 1);
        }
        reporter.getParams().setString(17,
            signatureList.get(sdkIndex).getServiceid());
      } else {
        if (publishResult != null || signatureInfo == null) {
          reporter.getParams().setInt(26, 2);
        }
        reporter.getParams().setString(17,
            uploadSdk.getSignature().getServiceid());
      }
    } else {
      reporter.getParams().setString(17, "nosdk");
    }
    reporter.getParams().setInt(24, sdkIndex);
    reporter.getParams().setLong(22, 0L);
    reporter.getParams().setInt(21, 0);
    reporter.sendFrameReport();
  }

  public void enableRnMode() {
    Logger2.i(TAG, "set isForRN true");
    isForRn = true;
  }

  /**
   * Tries the video upload again and records the vid, how long starting took, and 0 or 3002
   * depending on whether a task started.
   */
  public void restartUpload() {
    initReporter(uploadType);

    long recreateStart = SystemClock.elapsedRealtime();
    String vid = "";
    if (signatureInfo != null) {
      vid = signatureInfo.getVid();
    }
    reporter.getParams().setString(12, vid);
    // Reuses uploadSdk if one exists, since initFirstAvailableSdk searches only when none is set.
    boolean uploadFlag = uploadVideoWithSdk();
    long recreateCost = SystemClock.elapsedRealtime() - recreateStart;
    reporter.getParams().setLong(14, recreateCost);
    if (uploadFlag) {
      reporter.getParams().setLong(13, 0L);
    } else {
      reporter.getParams().setLong(13, 3002L);
    }
    reporter.getParams().setInt(26, 1);
    reporter.sendErrorReport();
  }

  /**
   * 获取预设的service.
   */
  public final void findAvailableSdk(List<SignatureBean> signatureList) {
    // Starts at the current sdkIndex and keeps the first index that yields a task, taking that
    // service's breakNotify. If no index yields a task, uploadSdk ends null and sdkIndex is
    // unchanged.
    for (int index = sdkIndex; index < signatureList.size(); index++) {
      uploadSdk = createUploadSdk(signatureList, index);
      if (null != uploadSdk) {
        breakNotify = signatureList.get(index).getBreakNotify();
        sdkIndex = index;
        break;
      }
    }
  }

  /**
   * Moves to the next service that yields a task, releases the old task, and immediately starts
   * the same kind of upload on the new one. Audio is chosen when the signature has a positive mid
   * or an smid, otherwise video when it has a vid. The started upload resets userNextSdk and
   * callbackSent.
   */
  public final boolean switchToNextSdk() {
    sdkIndex++;
    BaseUploadTask nexUploadSdk = createUploadSdk(signatureList, sdkIndex);
    if (nexUploadSdk != null) {
      uploadSdk.release();
      uploadSdk = nexUploadSdk;
      breakNotify = signatureList.get(sdkIndex).getBreakNotify();
      Logger2.debug(TAG,
          "userNextUploadSDK Sucess mSdkManagerIndex:" + sdkIndex +
              " mSignatureListSize:" +
              (signatureList == null
                  ? "null"
                  : signatureList.size()));
      if (signatureInfo != null &&
          (signatureInfo.getMid() > 0L ||
              !TextUtils.isEmpty(signatureInfo.getSmid()))) {
        uploadAudioWithSdk();
      } else if (signatureInfo != null &&
          !TextUtils.isEmpty(signatureInfo.getVid())) {
        uploadVideoWithSdk();
      }
      return true;
    }
    // Recursion skips services that give no task. Each failed call undoes its own increment.
    // For example, starting at 0 with three services and none creatable leaves sdkIndex at 0.
    if (sdkIndex + 1 < signatureList.size()) {
      if (switchToNextSdk()) {
        return true;
      }
      sdkIndex--;
      return false;
    }
    Logger2.debug(TAG,
        "userNextUploadSDK Failure mSdkManagerIndex:" + sdkIndex +
            " mSignatureListSize:" +
            (signatureList == null
                ? "null"
                : signatureList.size()));
    sdkIndex--;
    return false;
  }

  public final void submitUploadTask(@NonNull String vodId, @NonNull String platform,
      String executionInterface, @Nullable UploadCallback callback) {
    // Runs the cache lookup or request off the caller's thread, so results and retries come back
    // on the executor.
    DeviceInfo.getExecutor().submit(() -> uploadWithCacheOrRequest(executionInterface, callback, vodId,
        platform));
  }

  public final String toProtocolName(boolean isUseQuic) {
    return isUseQuic ? "quic" : "http";
  }
}

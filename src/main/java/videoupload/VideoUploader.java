/*
 * Drives one video upload down one of two paths, chosen on each call by the A/B flag from
 * VuAbTestUtils.isGenericUploadOpen: a freshly created GenericUploader, or the VideoUploadManager
 * made in the constructor. On the manager path the signature's time window is checked first, and a
 * lapsed signature is replaced through fetchSignature before the upload restarts. Both paths turn
 * raw outcomes into a PublishResult stamped with the caller's identity fields and deliver it
 * through UploadCallback. Each entry point installs a publish listener on the manager before
 * restarting it, because that listener is what carries progress and completion back.
 */
package videoupload;

import android.content.Context;
import android.text.TextUtils;

import app.video.upload.VuAbTestUtils;

import com.dalveren.mms.mmsgenericuploader.UploadDef;
import com.dalveren.szconfigurationcenter.network.CommonUtilsApi;
import com.dalveren.sz.picuploadsdk.bean.UploadSignatureInfo;

import mms.upload.MmsLogger;

import app.belravel.MmsCommonConfig;

import upload.PublishCallbackDefaults;
import upload.PublishCodes;
import upload.VideoUploadManager;

import upload2.FileInfo;
import upload2.FileInfos;
import upload2.FileUploadResult;
import upload2.GenericUploader;
import upload2.HttpConfig;
import upload2.InitResult;
import upload2.UploadListener;
import upload2.UploadResult;
import upload2.UserInfo2;

import video.report.VideoReporter;

import device.DeviceInfo;
import http.HttpClientProvider;
import app.network2.RequestBodyUtils;

import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class VideoUploader {
  /**
   * Manager used whenever the flag is off, and by startUploadOnly in every case; startUpload and
   * startUploadOnly each install a new publish listener on it before restarting.
   */
  public VideoUploadManager uploadService = null;
  /**
   * Set through the static setSignatureInfo and cleared to null once a refetched signature starts
   * an upload; startUpload works from its info argument, not from this field.
   */
  public UploadSignatureInfo signatureInfo = null;
  public UploadSignatureInfo fallbackSignatureInfo = null;
  public int uploadTimeout = 124;
  public boolean autoRetry = true;
  public Context context;
  /**
   * A new uploader is assigned on each flag-on fetchSignature or startUpload call; cancelUpload
   * releases only the one held here and falls back to the manager while it is null.
   */
  public GenericUploader uploadClient;

  /**
   * The same context is used for the manager, for every GenericUploader init and for the report
   * events sent during an upload.
   */
  public VideoUploader(Context context) {
    this.uploadService = new VideoUploadManager(context);
    this.context = context;
  }

  /**
   * Packs exactly one file entry whose only attachment is the cover path; the mime type is set on
   * both the batch and the entry, and a null cover path is still added to the list.
   */
  public final FileInfos buildPublishRequest(String videoPath, String coverPath, UploadDef.MimeType mimeType) {
    FileInfos fileInfos = new FileInfos();
    fileInfos.fileCount = 1;
    fileInfos.mimeType = mimeType;
    List<FileInfo> fileInfoList = new ArrayList<>();

    FileInfo fileInfo = new FileInfo();
    fileInfo.filePath = videoPath;
    fileInfo.mimeType = mimeType;
    fileInfo.attachFilePaths = new ArrayList<>();
    fileInfo.attachFilePaths.add(coverPath);
    fileInfoList.add(fileInfo);

    fileInfos.fileInfos = fileInfoList;
    return fileInfos;
  }

  /**
   * Rebuilt on every init, it joins the caller's business id with user, app and device details
   * from the config and device helpers into the identity the generic uploader starts with.
   */
  public final UserInfo2 buildInitRequest(int bizId) {
    UserInfo2 userInfo = new UserInfo2();
    userInfo.biz = bizId;
    userInfo.uid = CommonUtilsApi.getUserId();
    userInfo.appVersion = CommonUtilsApi.getAppVersion();
    userInfo.deviceId = CommonUtilsApi.getDeviceId();
    userInfo.deviceModel = DeviceInfo.getDeviceModel();
    userInfo.osVersion = CommonUtilsApi.getOsVersion();
    userInfo.supportSdk = RequestBodyUtils.getSupportSdk();
    userInfo.userToken = DeviceInfo.getUserToken();
    return userInfo;
  }

  /**
   * With the flag on, no signature is fetched: a new uploader is only initialised, then the
   * callback gets a null signature with error -1 and a publish result saying the interface was
   * aborted. With the flag off, the manager's startUploadVideo supplies the signature and both of
   * its callbacks are forwarded unchanged.
   */
  public void fetchSignature(final int bizId, final VideoUploadManager.UploadCallback callback) {
    //abort 掉所有提前获取token的接口
    if (VuAbTestUtils.isGenericUploadOpen()) {
      uploadClient = GenericUploader.create();
      HttpConfig config = new HttpConfig();
      config.httpClient = HttpClientProvider.getInstance().getClient(bizId);
      InitResult initResult = uploadClient.init(context, buildInitRequest(bizId), config);
      MmsLogger.logInfo("SZUploadVideo", "video init result:" + initResult);
      if (initResult.success) {
        // The one-file video limit is applied only after a successful init, while the abort
        // callbacks below fire either way.
        uploadClient.setFileLimit(1, UploadDef.MimeType.VIDEO);
      }
      if (callback != null) {
        callback.onSignatureResult(null, -1);
        PublishCodes.PublishResult result = new PublishCodes.PublishResult();
        result.message = "abort this interface";
        callback.onPublishResult(result);
        MmsLogger.logInfo("SZUploadVideo",
            "abort getUploadSignatureInfo interface");
      }
    } else {
      //AB实验没打开的时候
      uploadService.startUploadVideo(bizId, new VideoUploadManager.UploadCallback() {
        @Override public void onSignatureResult(UploadSignatureInfo info, int errorCode) {
          if (callback != null) {
            callback.onSignatureResult(info, errorCode);
          }
        }

        @Override public void onPublishResult(PublishCodes.PublishResult result) {
          if (callback != null) {
            callback.onPublishResult(result);
            MmsLogger.logInfo("SZUploadVideo",
                "onDefaultSignatureCall, result:\n" + result.toString());
          }
        }
      });
    }
  }

  //判断token是否有效
  public final boolean isTokenValid(UploadSignatureInfo info) {
    // A missing signature counts as expired, so startUpload goes on to fetch a new one.
    if (info == null) {
      return false;
    }
    // A token is usable only inside [start, start + expire) on the current clock, with expire
    // taken in milliseconds: for start 1000 and expire 500, a time of 1499 passes, while 1500 or
    // anything before 1000 fails.
    if (System.currentTimeMillis() < info.getTokenStartTime()
        || System.currentTimeMillis() - info.getTokenStartTime() >= info.getExpire()) {
      MmsLogger.logError("SZUploadVideo",
          " token 时间过期 thistime:" + System.currentTimeMillis() + " TokenStartTime "
              + info.getTokenStartTime() + " Expire " + info.getExpire());
      return false;
    }
    MmsLogger.logError("SZUploadVideo",
        " token 未过期 thistime:" + System.currentTimeMillis() + " TokenStartTime "
            + info.getTokenStartTime() + " Expire " + info.getExpire());
    return true;
  }

  /**
   * With the flag on and an uploader present, only that uploader is released and the manager is
   * left running; in every other case, including flag on with no uploader yet, the manager's
   * upload is cancelled.
   */
  public void cancelUpload() {
    MmsLogger.logInfo("SZUploadVideo", "video/audio upload cancel:");
    if (VuAbTestUtils.isGenericUploadOpen()) {
      if (uploadClient != null) {
        uploadClient.release();
        return;
      }
    }
    if (uploadService != null) {
      uploadService.cancel();
    }
  }

  /**
   * Uses the manager whatever the flag says and never checks the signature's time window; it
   * installs the lighter listener from setPublishCallback, which skips reportUploadResult, and
   * calls enableRnMode before restarting.
   */
  public void startUploadOnly(int bizId, String path, String coverPath,
      PublishCodes.UploadParams uploadParams,
      UploadSignatureInfo info, final UploadCallback callback) {
    MmsLogger.logInfo("SZUploadVideo", "startOnlyUpload, biz:" + bizId);
    setPublishCallback(uploadParams, callback);
    uploadService.setUploadType(bizId);
    uploadService.initUploadParams(path, coverPath, info);
    uploadService.enableRnMode();
    uploadService.restartUpload();
  }

  /**
   * On the flag-on path the info argument is not used and identity comes from buildInitRequest; on
   * the flag-off path info decides whether the manager starts at once or a new signature is
   * fetched first.
   */
  public void startUpload(final int bizId, final String videoPath,
      PublishCodes.UploadParams uploadParams,
      final String coverPath, final UploadSignatureInfo info, final UploadCallback callback) {
    if (VuAbTestUtils.isGenericUploadOpen()) {
      VuAbTestUtils.setCcOfQuicUpload();
      HashMap<String, String> abTestMap = VuAbTestUtils.fetchAbTestMap();
      uploadClient = GenericUploader.create();
      uploadClient.setHeaders(abTestMap);
      HttpConfig config = new HttpConfig();
      config.httpClient = HttpClientProvider.getInstance().getClient(bizId);
      InitResult initResult = uploadClient.init(context, buildInitRequest(bizId), config);
      MmsLogger.logInfo("SZUploadVideo", "video init result:" + initResult);
      if (initResult.success) {
        // Uploading begins only after a successful init; the listener turns engine events into
        // report events, log lines and UploadCallback calls.
        uploadClient.upload(buildPublishRequest(videoPath, coverPath, UploadDef.MimeType.VIDEO),
            new UploadListener() {
              // Each engine response becomes a report event through a new VideoReporter tagged
              // with this bizId and the current A/B string; setReportEnabled switches this
              // reporting.
              @Override public void onResponse(MmsCommonConfig.Header2 header, byte[] body) {
                MmsLogger.logInfo("SZUploadVideo", "video report message, eventId:" + header.id);
                String abTest = VuAbTestUtils.getAbTestForReport();
                VideoReporter reporter = new VideoReporter(context, bizId, abTest);
                reporter.sendEvent(header, body);
              }

              // Per-chunk progress is dropped, so callers see only the running totals from
              // onProgress.
              @Override public void onChunkUploaded(long chunkUploaded, long chunkTotal,
                  int chunkIndex) {
              }

              @Override public void onProgress(long uploaded, long total) {
                MmsLogger.logInfo("SZUploadVideo",
                    "video upload progress, totalUploadedBytes:" + uploaded + ", totalBytes:"
                        + total);
                if (callback != null) {
                  callback.onPublicProgress(uploaded, total);
                }
              }

              // Branches on retCode: 0 leads to onComplete, any other value to onError with that
              // code, and onSuccess then follows in both cases with the same result, so a caller
              // gets two calls per outcome.
              @Override public void onSuccess(UploadResult uploadResult) {
                // The branch below reads uploadResult.retCode, not result.code, so when
                // buildUploadResult records a parse failure as code 9999 while retCode is 0,
                // onComplete still fires with that result.
                PublishCodes.PublishResult result =
                    toUploadResult(VideoUploader.this, uploadParams, uploadResult);
                if (uploadResult.retCode == 0) {
                  if (callback != null) {
                    callback.onComplete(result);
                    MmsLogger.logInfo("SZUploadVideo", "video upload result success:" + result);
                  }
                } else {
                  if (callback != null) {
                    callback.onError(uploadResult.retCode);
                    MmsLogger.logInfo("SZUploadVideo",
                        "video upload result failed:" + uploadResult.retCode);
                  }
                }

                if (callback != null) {
                  callback.onSuccess(result);
                  MmsLogger.logInfo("SZUploadVideo", "video upload result for spv:" + result);
                }
              }

              // The error text is read as a JSON log record whose fields are rebuilt into one line
              // and written under its own tag; no UploadCallback method is called from this path.
              @Override public void onFailure(String errorMsg) {
                try {
                  JSONObject jsonObject = new JSONObject(errorMsg);
                  // Missing keys keep these defaults: level debug, an empty tag, and labelled but
                  // empty thread, class, function and msg parts, while a missing timestamp prints
                  // as time:null.
                  String level = "debug",
                      tag = "", threadName = "", className = "", functionName = "", msg = "";
                  String timestamp = null;
                  if (jsonObject.has("tag")) {
                    tag = jsonObject.optString("tag");
                  }
                  if (jsonObject.has("timestamp")) {
                    timestamp = jsonObject.optString("timestamp");
                  }

                  if (jsonObject.has("level")) {
                    level = jsonObject.optString("level");
                  }
                  if (jsonObject.has("thread_name")) {
                    threadName = "threadName:" + jsonObject.optString("thread_name");
                  } else {
                    threadName = "threadName:";
                  }
                  if (jsonObject.has("class_name")) {
                    className = "className:" + jsonObject.optString("class_name");
                  } else {
                    className = "className:";
                  }
                  if (jsonObject.has("function_name")) {
                    functionName = "functionName:" + jsonObject.optString("function_name");
                  } else {
                    functionName = "functionName:";
                  }
                  if (jsonObject.has("msg")) {
                    msg = " msg:" + jsonObject.optString("msg");
                  } else {
                    msg = " msg:";
                  }

                  // For a record with only tag T and msg x, this gives "time:null, threadName:,
                  // className:, functionName:,  msg:x", with two spaces before msg because that
                  // part carries its own leading space.
                  String message = "time:" + timestamp + ", " + threadName + ", " + className
                      + ", " + functionName + ", " + msg;

                  // A level outside the four names tested here is not logged at all.
                  if (TextUtils.equals("info", level)) {
                    MmsLogger.logDebug(tag, message);
                  } else if (TextUtils.equals("debug", level)) {
                    MmsLogger.logInfo(tag, message);
                  } else if (TextUtils.equals("warning", level)) {
                    MmsLogger.logError(tag, message);
                  } else if (TextUtils.equals("error", level)) {
                    MmsLogger.logWarning(tag, message);
                  }
                } catch (Exception e) {
                  // Text that is not a JSON object lands here, and only a fixed line is logged,
                  // without the text itself.
                  MmsLogger.logInfo("SZUploadVideo", "parse ");
                }
              }
            });
      } else {
        // An init failure is reported like a failed upload: the init code and message go into a
        // result with no file entries, so buildUploadResult fills only code, message and identity
        // fields and never reads the mime type.
        UploadResult uploadResult = new UploadResult();
        uploadResult.retCode = initResult.errCode;
        uploadResult.errMsg = initResult.errMsg;
        uploadResult.mimeType = UploadDef.MimeType.AUDIO;
        PublishCodes.PublishResult result = buildUploadResult(uploadParams, uploadResult);
        // onError and then onSuccess both receive the init error code, in the same order used
        // after a finished upload.
        if (callback != null) {
          callback.onError(result.code);
          MmsLogger.logInfo("SZUploadVideo", "video upload result failed:" + result.code);
          callback.onSuccess(result);
          MmsLogger.logInfo("SZUploadVideo", "video upload result for spv:" + result);
        }
      }
    } else {
      // Flag-off path: the service listener goes in before any restart, and a signature outside
      // its time window is replaced through fetchSignature before the manager starts.
      MmsLogger.logInfo("SZUploadVideo", "start upload");
      //注册service 侧回调
      registerPublishListener(bizId, uploadParams, info, callback);
      uploadService.setUploadType(bizId);
      if (isTokenValid(info)) {
        uploadService.initUploadParams(videoPath, coverPath, info);
        uploadService.restartUpload();
      } else {
        //从bizId信息中从新获取签名    获取到新签名，才进行发送
        fetchSignature(bizId, new VideoUploadManager.UploadCallback() {
          // A zero error code starts the manager with the new signature and clears signatureInfo;
          // any other code goes to onError and nothing starts. fetchSignature reads the flag
          // again, so if it has turned on meanwhile, this gets a null signature with -1 and
          // reports onError(-1).
          @Override public void onSignatureResult(UploadSignatureInfo newInfo, int errorCode) {
            if (errorCode == 0) {
              uploadService.initUploadParams(videoPath, coverPath, newInfo);
              uploadService.restartUpload();
              signatureInfo = null;
            } else {
              if (callback != null) {
                callback.onError(errorCode);
              }
            }
          }

          // Only non-zero publish results are passed on, through onSuccess; a zero code is not
          // forwarded from here.
          @Override public void onPublishResult(PublishCodes.PublishResult result) {
            if (callback != null) {
              if (result.code != 0) {
                callback.onSuccess(result);
              }
            }
          }
        });
      }
    }
  }

  /**
   * Code and message come straight from the engine, identity fields from uploadParams when it is
   * given, and file details only from the first entry of uploadResults; later entries are ignored.
   */
  public final PublishCodes.PublishResult buildUploadResult(PublishCodes.UploadParams uploadParams,
      UploadResult uploadResult) {
    MmsLogger.logInfo("SZUploadVideo", "origin upload result:" + uploadResult);
    PublishCodes.PublishResult publishResult = new PublishCodes.PublishResult();
    publishResult.code = uploadResult.retCode;
    publishResult.message = uploadResult.errMsg;

    if (uploadParams != null) {
      publishResult.userId = uploadParams.userId;
      publishResult.sessionId = uploadParams.sessionId;
      publishResult.requestId = uploadParams.requestId;
      publishResult.deviceId = uploadParams.deviceId;
      publishResult.appVersion = uploadParams.appVersion;
      publishResult.source = uploadParams.source;
    }
    // Any exception while reading the entry, such as a malformed play URL or a non-numeric audio
    // file id, replaces code and message with 9999 and a fixed text; fields copied before the
    // throw stay set.
    try {
      if (uploadResult.uploadResults != null && uploadResult.uploadResults.size() > 0) {
        FileUploadResult result = uploadResult.uploadResults.get(0);
        if (!TextUtils.isEmpty(result.filePlayUrl)) {
          URL playUrl = new URL(result.filePlayUrl);
          publishResult.playHost = "https://" + playUrl.getHost();
        }
        // Any mime type other than VIDEO, null included, is treated as audio and fills the audio
        // id fields.
        if (uploadResult.mimeType == UploadDef.MimeType.VIDEO) {
          publishResult.videoFileId = result.fileId;
        } else {
          publishResult.audioFileId = result.fileId;
          // The numeric audio id is parsed only when the text id is non-empty, so a missing id
          // leaves it at its default.
          if (!TextUtils.isEmpty(publishResult.audioFileId)) {
            publishResult.audioFileNumericId = Long.parseLong(result.fileId);
          }
        }
        publishResult.serviceId = result.serviceId;
        publishResult.filePlayUrl = result.filePlayUrl;
        publishResult.attachFilePlayUrl = result.attachFilePlayUrl;
        publishResult.fileMd5 = result.fileMd5;
        publishResult.sdkCode = result.sdkCode;
        // The total counts the main file and its attachment together.
        publishResult.totalFileSize = result.fileSize + result.attachFileSize;
        publishResult.cost = result.cost;
        publishResult.fileId = result.fileId;
      }
    } catch (Exception e) {
      publishResult.code = 9999;
      publishResult.message = "parse upload result failed";
    }
    return publishResult;
  }

  /**
   * Static pass-through to buildUploadResult on the given uploader; the upload listener builds its
   * results through it.
   */
  public static PublishCodes.PublishResult toUploadResult(VideoUploader videoUploader,
      PublishCodes.UploadParams uploadParams, UploadResult uploadResult) {
    return videoUploader.buildUploadResult(uploadParams, uploadResult);
  }

  public static Context getContext(VideoUploader videoUploader) {
    return videoUploader.context;
  }

  public static VideoUploadManager getUploadService(VideoUploader videoUploader) {
    return videoUploader.uploadService;
  }

  /**
   * Stores info on the given uploader and returns that same object, so the call can be used
   * inline.
   */
  public static UploadSignatureInfo setSignatureInfo(VideoUploader videoUploader,
      UploadSignatureInfo info) {
    videoUploader.signatureInfo = info;
    return info;
  }

  /**
   * Reporting is switched through a static method on VideoReporter, so the setting is not tied to
   * any one uploader.
   */
  public static void setReportEnabled(boolean enable) {
    VideoReporter.setEnabled(enable);
  }

  /**
   * Hands the code and result to the manager only; the generic uploader is not involved.
   */
  public void reportResult(int code, PublishCodes.PublishResult result) {
    uploadService.reportUploadStatus(code, result);
  }

  /**
   * Lighter listener used by startUploadOnly: a zero-code completion is stamped with identity
   * fields and passed to onComplete, a non-zero one goes to onError. It never calls
   * reportUploadResult or onSuccess directly, and onPublishFinished goes to the shared defaults.
   */
  public final void setPublishCallback(PublishCodes.UploadParams uploadParams,
      final UploadCallback callback) {
    uploadService.setPublishListener(new PublishCodes.PublishCallback() {
      @Override public void onPublishComplete(PublishCodes.PublishResult result) {
        if (result.code == 0) {
          if (callback != null) {
            // Identity fields are copied only on success, only when a callback exists, and only
            // when uploadParams is present.
            if (uploadParams != null) {
              result.userId = uploadParams.userId;
              result.sessionId = uploadParams.sessionId;
              result.requestId = uploadParams.requestId;
              result.deviceId = uploadParams.deviceId;
              result.appVersion = uploadParams.appVersion;
              result.source = uploadParams.source;
            }
            callback.onComplete(result);
          }
        } else {
          if (callback != null) {
            callback.onError(result.code);
          }
        }
      }

      @Override public void onPublicProgress(long uploadedBytes, long totalBytes) {
        if (callback != null) {
          callback.onPublicProgress(uploadedBytes, totalBytes);
        }
      }

      @Override public void onPublishFailure(int code) {
        if (callback != null) {
          callback.onError(code);
        }
      }

      @Override public void onPublishFinished(PublishCodes.PublishResult result) {
        PublishCallbackDefaults.onPublishFinished(this, result);
      }

      // Cloud failure, pause and start events are not forwarded to the caller.
      @Override public void onPublishCloudFailure(PublishCodes.PublishResult result) {
      }

      @Override public void onPausePublish() {
      }

      @Override public void onStartPublish(String s) {
      }
    });
  }

  /**
   * Listener for the flag-off startUpload path: a successful upload must also pass
   * reportUploadResult before the caller hears onComplete, while upload failures go straight to
   * onError.
   */
  public final void registerPublishListener(final int bizId,
      PublishCodes.UploadParams uploadParams, final UploadSignatureInfo info,
      final UploadCallback callback) {
    uploadService.setPublishListener(new PublishCodes.PublishCallback() {
      @Override public void onPublishComplete(final PublishCodes.PublishResult result) {
        if (result.code == 0) {
          if (uploadParams != null) {
            result.userId = uploadParams.userId;
            result.sessionId = uploadParams.sessionId;
            result.requestId = uploadParams.requestId;
            result.deviceId = uploadParams.deviceId;
            result.appVersion = uploadParams.appVersion;
            result.source = uploadParams.source;
          }

          result.playHost = result.playHost;
          // A zero report code stores the returned videoId on the result and calls onComplete; any
          // other report code calls onError with it.
          uploadService.reportUploadResult(bizId, result, new VideoUploadManager.ReportCallback() {
            @Override public void onReportResult(int code, String videoId, int errorCode) {
              if (callback != null) {
                if (code == 0) {
                  result.videoFileId = videoId;
                  callback.onComplete(result);
                } else {
                  callback.onError(code);
                }
              }
            }

            // Code, sdkCode and message on the same result object are overwritten before
            // onSuccess; since onReportResult also changes that object, whichever of the two runs
            // second sees the other's changes.
            @Override public void onReportSent(PublishCodes.ReportResult reportResult) {
              if (callback != null) {
                result.code = reportResult.code;
                result.sdkCode = reportResult.sdkCode;
                result.message = reportResult.message;
                callback.onSuccess(result);
                MmsLogger.logInfo("SZUploadVideo", "report upload result:" + result.videoFileId + "\n" + result);
              }
            }
          });
        } else {
          MmsLogger.logInfo("SZUploadVideo",
              "upload failed and result is:" + result);
          if (callback != null) {
            callback.onError(result.code);
          }
        }
      }

      @Override public void onPublicProgress(long uploadedBytes, long totalBytes) {
        if (callback != null) {
          callback.onPublicProgress(uploadedBytes, totalBytes);
        }
      }

      @Override public void onPublishFailure(int code) {
        if (callback != null) {
          callback.onError(code);
        }
      }

      // Only failed finishes are forwarded, through onSuccess; a zero code is left to
      // onPublishComplete.
      @Override public void onPublishFinished(PublishCodes.PublishResult result) {
        if (callback != null) {
          if (result.code != 0) {
            callback.onSuccess(result);
            MmsLogger.logInfo("SZUploadVideo", "onPublishResult:" + result);
          }
        }
      }

      // Cloud failure, pause and start events are not forwarded on this path either.
      @Override public void onPublishCloudFailure(PublishCodes.PublishResult result) {
      }

      @Override public void onPausePublish() {
      }

      @Override public void onStartPublish(String s) {
      }
    });
  }

  /**
   * Calls can arrive in pairs: the generic path and init failures call onComplete or onError
   * followed by onSuccess with the same result, while the manager path uses onSuccess for report
   * results and non-zero finishes.
   */
  public interface UploadCallback {
    //上传进度回调
    void onPublicProgress(long uploadedBytes, long totalBytes);

    //全流程成功回调
    void onComplete(PublishCodes.PublishResult result);

    //全流程失败回调
    void onError(int code);

    //上传结果回调
    void onSuccess(PublishCodes.PublishResult result);
  }
}

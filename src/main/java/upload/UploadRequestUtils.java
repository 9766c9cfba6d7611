package upload;

import android.text.TextUtils;

import com.dalveren.sz.picuploadsdk.bean.UploadSignatureInfo;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.json.JSONObject;

import java.util.Locale;

import app.video.upload.UploadUtils;
import device.DeviceInfo;
import env.EnvConfig;
import http.HttpClientProvider;
import logging.Logger2;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;
import video.report.ReportParams;

/**
 * The video upload's two server calls on the media service ("api.mms"): the upload signature
 * (POST api/v1/vod/signature with the vod id and platform key; the answer's data is the
 * UploadSignatureInfo) and the report of a finished upload (POST to the path buildReportPath
 * makes). Both answer {"code": 0 on success, "msg", "data"}.
 */
public final class UploadRequestUtils {

  private static final String TAG = "UploadRequestUtils";
  private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
  /** The code for a call that got no answer or one that could not be read. */
  public static final int NETWORK_ERROR = -1;

  private UploadRequestUtils() {
  }

  /** The platform key a signature is asked for: "android_video_<type>" or "android_audio_<type>". */
  public static String getUploadKey(int uploadType, String executionInterface) {
    String kind = TextUtils.isEmpty(executionInterface) ? "video" : executionInterface.toLowerCase(Locale.ROOT);
    return "android_" + kind + "_" + uploadType;
  }

  /**
   * Asks for a signature on the calling thread. The callback gets onSignatureResult (code 0 with
   * the signature, its token's start time set to now) and then onPublishResult (retCode the same
   * code, the signature in signatureInfo).
   */
  public static void sendUploadRequest(String vodId, String platform, int retryCount,
      ReportParams reportParams, VideoUploadManager.UploadCallback callback) {
    UploadSignatureInfo info = null;
    int code;
    String msg = "";
    try {
      JSONObject body = new JSONObject()
          .put("vod_id", vodId)
          .put("platform", platform)
          .put("retry", retryCount)
          .put("user_id", DeviceInfo.getUserId())
          .put("device_id", DeviceInfo.getDeviceId());
      Request request = new Request.Builder()
          .url(EnvConfig.getBaseUrl("api.mms") + "api/v1/vod/signature")
          .header("Authorization", DeviceInfo.getUserToken())
          .post(RequestBody.create(JSON, body.toString()))
          .build();
      try (Response response = HttpClientProvider.getInstance().getClient(0).newCall(request).execute()) {
        JsonObject answer = readAnswer(response);
        code = answer.has("code") ? answer.get("code").getAsInt() : response.code();
        msg = answer.has("msg") ? answer.get("msg").getAsString() : response.message();
        if (code == 0 && answer.has("data") && answer.get("data").isJsonObject()) {
          info = new Gson().fromJson(answer.get("data"), UploadSignatureInfo.class);
          info.setTokenStartTime(System.currentTimeMillis());
        } else if (code == 0) {
          code = NETWORK_ERROR;
        }
      }
    } catch (Exception e) {
      Logger2.error(TAG, "sendUploadRequest, e:" + e);
      code = NETWORK_ERROR;
      msg = String.valueOf(e);
    }
    PublishCodes.PublishResult result = UploadUtils.buildUploadRequest(0, -1, -1, "", info);
    result.retCode = code;
    result.sdkCode = code;
    result.descMsg = msg;
    if (info != null) {
      result.vid = info.getVid();
      result.smid = info.getSmid();
    }
    if (callback != null) {
      callback.onSignatureResult(info, code);
      callback.onPublishResult(result);
    }
  }

  /**
   * The report URL of a finished upload: its ids, the service, its codes and what was stored.
   */
  public static String buildReportPath(int errCode, PublishCodes.PublishResult result, String serverId) {
    HttpUrl base = HttpUrl.parse(EnvConfig.getBaseUrl("api.mms") + "api/v1/vod/report");
    if (base == null) {
      return null;
    }
    HttpUrl.Builder url = base.newBuilder()
        .addQueryParameter("err_code", String.valueOf(errCode))
        .addQueryParameter("ret_code", String.valueOf(result.retCode))
        .addQueryParameter("sdk_code", String.valueOf(result.sdkCode))
        .addQueryParameter("service_id", serverId == null ? "" : serverId)
        .addQueryParameter("file_size", String.valueOf(result.fileSize));
    addIfSet(url, "vid", result.vid);
    if (result.mid != -1) {
      url.addQueryParameter("mid", String.valueOf(result.mid));
    }
    addIfSet(url, "smid", result.smid);
    addIfSet(url, "video_url", result.videoUrl);
    addIfSet(url, "cover_url", result.coverUrl);
    addIfSet(url, "audio_url", result.audioUrl);
    addIfSet(url, "md5", result.md5);
    return url.build().toString();
  }

  private static void addIfSet(HttpUrl.Builder url, String name, String value) {
    if (!TextUtils.isEmpty(value)) {
      url.addQueryParameter(name, value);
    }
  }

  /**
   * Sends the report on the shared executor; the callback gets the answer's code (NETWORK_ERROR
   * when none came) with the vid the server gives back, then the whole result.
   */
  public static void reportUpload(String reportPath, VideoUploadManager.ReportCallback callback,
      ReportParams reportParams, boolean success, int sdkIndex) {
    DeviceInfo.getExecutor().submit(() -> {
      PublishCodes.ReportResult result = new PublishCodes.ReportResult();
      try {
        Request request = new Request.Builder()
            .url(reportPath)
            .header("Authorization", DeviceInfo.getUserToken())
            .post(RequestBody.create(JSON, new JSONObject().put("success", success).toString()))
            .build();
        try (Response response = HttpClientProvider.getInstance().getClient(0).newCall(request).execute()) {
          JsonObject answer = readAnswer(response);
          result.retCode = answer.has("code") ? answer.get("code").getAsInt() : response.code();
          result.message = answer.has("msg") ? answer.get("msg").getAsString() : response.message();
          JsonObject data = answer.has("data") && answer.get("data").isJsonObject()
              ? answer.getAsJsonObject("data") : null;
          result.vid = data != null && data.has("vid") ? data.get("vid").getAsString() : null;
        }
      } catch (Exception e) {
        Logger2.error(TAG, "reportUpload, e:" + e);
        result.retCode = NETWORK_ERROR;
        result.message = String.valueOf(e);
      }
      result.code = result.retCode;
      if (callback != null) {
        callback.onReportResult(result.retCode, result.vid, sdkIndex);
        callback.onReportSent(result);
      }
    });
  }

  /** The result handed to React Native: every field of the result, with the biz and extra info. */
  public static String toJsonString(int biz, PublishCodes.PublishResult result, String extraInfo) {
    JsonObject json = new Gson().toJsonTree(result).getAsJsonObject();
    json.addProperty("biz", biz);
    json.addProperty("extraInfo", extraInfo);
    return json.toString();
  }

  private static JsonObject readAnswer(Response response) throws java.io.IOException {
    ResponseBody body = response.body();
    String text = body == null ? "" : body.string();
    try {
      JsonObject answer = new Gson().fromJson(text, JsonObject.class);
      return answer == null ? new JsonObject() : answer;
    } catch (RuntimeException e) {
      return new JsonObject();
    }
  }
}

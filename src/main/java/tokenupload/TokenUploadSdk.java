package tokenupload;

import android.text.TextUtils;

import com.dalveren.video.feedvideolibrary.upload.bean.SignatureBean;

import java.io.File;
import java.io.IOException;

import device.DeviceInfo;
import http.HttpClientProvider;
import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import upload.BaseUploadTask;
import upload.PublishCodes;
import upload.VideoUploadManager;

/**
 * The task for a service whose token is a signed upload URL: start() PUTs the file (the video, or
 * the audio when there is none) to that URL on the shared executor. The end is told as a publish
 * result: retCode 0 with the file's URL, 1014 when the file is missing, 1017 when cancelled, else
 * 1003 with the HTTP status (or -1 when no answer came) as sdkCode.
 */
public class TokenUploadSdk extends BaseUploadTask {

  private static final MediaType OCTET_STREAM = MediaType.parse("application/octet-stream");

  private String filePath;
  private String uploadId;
  private String traceId;
  private volatile boolean cancelled;
  private volatile Call call;

  @Override
  public void uploadVideo(SignatureBean signature, String videoPath, String coverPath,
      String videoName, String coverName, String videoId, VideoUploadManager.QuicState quicState) {
    this.signature = signature;
    filePath = videoPath;
    traceId = videoId;
  }

  @Override
  public void uploadVideoWithId(SignatureBean signature, String videoPath, String coverPath,
      String audioPath, String traceId, long recordingDuration, String uploadId,
      VideoUploadManager.QuicState quicState) {
    this.signature = signature;
    filePath = TextUtils.isEmpty(videoPath) ? audioPath : videoPath;
    this.traceId = traceId;
    this.uploadId = uploadId;
  }

  @Override
  public void start() {
    cancelled = false;
    DeviceInfo.getExecutor().submit(this::run);
  }

  private void run() {
    String url = signature.getToken();
    callback.onStartPublish(signature.getServiceid());
    PublishCodes.PublishResult result = new PublishCodes.PublishResult();
    result.serverId = signature.getServiceid();
    result.serviceId = signature.getServiceid();
    result.bucket = signature.getBucket();
    result.uploadId = uploadId;
    result.traceId = traceId;
    File file = filePath == null ? null : new File(filePath);
    if (file == null || !file.isFile()) {
      result.retCode = 1014;
      callback.onPublishComplete(result);
      return;
    }
    result.fileSize = file.length();
    try {
      Request request = new Request.Builder().url(url).put(RequestBody.create(OCTET_STREAM, file)).build();
      call = HttpClientProvider.getInstance().getClient(0).newCall(request);
      if (cancelled) {
        call.cancel();
      }
      try (Response response = call.execute()) {
        result.protocol = response.protocol();
        if (response.isSuccessful()) {
          callback.onPublicProgress(result.fileSize, result.fileSize);
          int query = url.indexOf('?');
          result.videoUrl = query < 0 ? url : url.substring(0, query);
          result.videoSize = result.fileSize;
          result.retCode = 0;
        } else {
          result.retCode = 1003;
          result.sdkCode = response.code();
          result.descMsg = response.message();
        }
      }
    } catch (IOException | IllegalArgumentException e) {
      result.retCode = cancelled ? 1017 : 1003;
      result.sdkCode = -1;
      result.descMsg = String.valueOf(e);
    }
    callback.onPublishComplete(result);
  }

  @Override
  public void cancel() {
    cancelled = true;
    Call current = call;
    if (current != null) {
      current.cancel();
    }
  }

  @Override
  public void release() {
    cancel();
  }

  /** A single PUT can't be paused; it runs to its end or is cancelled. */
  @Override
  public void pause() {
  }
}

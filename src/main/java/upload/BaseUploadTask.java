package upload;

import com.dalveren.video.feedvideolibrary.upload.bean.SignatureBean;

/**
 * One service's upload task, made by UploadSdkFactory for a service of the signature. The task is
 * given the files with uploadVideo/uploadVideoWithId/uploadAudio and runs after start(); it tells
 * the callback the factory gave it of the start, the progress and the end.
 */
public abstract class BaseUploadTask {

  protected SignatureBean signature;
  protected PublishCodes.PublishCallback callback;

  public SignatureBean getSignature() {
    return signature;
  }

  public abstract void uploadVideo(SignatureBean signature, String videoPath, String coverPath,
      String videoName, String coverName, String videoId, VideoUploadManager.QuicState quicState);

  public abstract void uploadVideoWithId(SignatureBean signature, String videoPath,
      String coverPath, String audioPath, String traceId, long recordingDuration, String uploadId,
      VideoUploadManager.QuicState quicState);

  /**
   * An audio goes up as a publish with no video: the audio and its cover, the smid as the trace
   * id.
   */
  public void uploadAudio(SignatureBean signature, String audioPath, String coverPath,
      String audioName, String coverName, long mid, String smid,
      VideoUploadManager.QuicState quicState) {
    uploadVideoWithId(signature, "", coverPath, audioPath, smid, -1, null, quicState);
  }

  /** Tasks that publish as soon as they are given the files have nothing left to do here. */
  public void start() {
  }

  public abstract void cancel();

  public abstract void release();

  public abstract void pause();
}

package video.process;

import android.graphics.Bitmap;

import com.dalveren.videorecorder.report.entity.SSZTranscodeParams;
import com.dalveren.videorecorder.videoprocessor.SSZAVProcessType;

/** What a video process tells its caller, on VideoProcessHandler's looper thread. */
public interface VideoProcessCallback {
    void onStart();

    /** 0 to 100, the mean of the video and the audio side. */
    void onProgress(int progress);

    void onCoverBitmap(Bitmap bitmap);

    void onResult(SSZTranscodeParams params);

    void onFinish(SSZAVProcessType first, SSZAVProcessType second, SSZAVProcessType third, SSZAVProcessType fourth, int duration);

    void onError(Throwable throwable, int duration);

    void onCancelled(int duration);
}

/*
 * Moves the events of one transcode onto a Looper thread and turns them into VideoProcessCallback
 * calls. Worker code calls the send methods, which post messages; handleMessage then updates
 * shared state on the looper thread: separate video and audio progress values, two finish flags,
 * the Transcoder and an optional report keyed by integers. Completion needs both finish messages,
 * after which the transcoder is closed and released. Error and cancel messages go through
 * handleFailure, which routes the failure to upload handling or finishes with a callback. Once
 * transcoder is null, messages that need it are ignored.
 */
package video.process;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.util.Log;

import app.network.NetworkUtils2;
import app.videoconfig.VideoConfigManager;
import app.videofile.VideoFileUtils;

import com.dalveren.videorecorder.report.SSZVideoRecorderReport;
import com.dalveren.videorecorder.report.entity.SSZTranscodeParams;
import com.dalveren.videorecorder.videoprocessor.SSZAVProcessType;
import com.dalveren.videorecorder.videoprocessor.VideoProcessException;

import java.io.File;

public class VideoProcessHandler extends Handler {

    private static final int ACTION_START = 100;
    private static final int ACTION_ERROR = 101;
    private static final int ACTION_CANCEL = 104;
    private static final int ACTION_FINISH_VIDEO = 105;
    private static final int ACTION_FINISH_AUDIO = 106;
    private static final int ACTION_PROGRESS = 107;
    private static final int ACTION_TARGET_PROGRESS = 108;
    private static final int ACTION_TRANSCODE_ERROR = 109;
    private static final int ACTION_SWITCH_ENCODE_ERROR = 110;
    private static final int ACTION_FINALIZE = 111;
    private static final int ACTION_COVER_BITMAP = 112;

    /**
     * Must be set for the upload check; while it is null, handleFailure skips shouldUploadVideo.
     */
    public Context context;
    /**
     * Both flags must be true before completeIfReady finishes; each is set by its own finish
     * message and is never reset.
     */
    public boolean videoFinished;
    public boolean audioFinished;
    /**
     * Set when ACTION_START is handled; releaseReport subtracts it from the current
     * elapsedRealtime.
     */
    public long startTimeMs;
    /**
     * Averaged with currentProgress for onProgress; the audio finish message forces it to 100, and
     * the video finish message does the same for currentProgress.
     */
    public int targetProgress;
    public int currentProgress;
    public String filePath;
    public int bizCode;
    public VideoProcessCallback callback;
    public Transcoder transcoder;
    /**
     * Optional; every report read and write checks for null, and releaseReport clears it after
     * reporting once.
     */
    public SSZVideoRecorderReport report;
    public SSZTranscodeParams transcodeParams;

    /**
     * Passed to onFinish in this order; the setters also record each ordinal in the report, so
     * reordering the enum changes the reported values.
     */
    public SSZAVProcessType firstProcessType = SSZAVProcessType.TYPE_NONE;
    public SSZAVProcessType secondProcessType = SSZAVProcessType.TYPE_NONE;
    public SSZAVProcessType thirdProcessType = SSZAVProcessType.TYPE_NONE;
    public SSZAVProcessType fourthProcessType = SSZAVProcessType.TYPE_NONE;

    public VideoProcessHandler(Looper looper, Transcoder transcoder, VideoProcessCallback callback) {
        super(looper);
        this.transcoder = transcoder;
        this.callback = callback;
        this.transcodeParams = new SSZTranscodeParams();
    }

    /**
     * The send methods can be called from any thread; they only post a message, and the work
     * happens later in handleMessage on this handler's looper.
     */
    public void sendSwitchEncodeError(String message) {
        obtainMessage(ACTION_SWITCH_ENCODE_ERROR, new VideoProcessException(message)).sendToTarget();
    }

    public void sendTranscodeError(String message) {
        obtainMessage(ACTION_TRANSCODE_ERROR, new VideoProcessException(message)).sendToTarget();
    }

    /**
     * Records the elapsed time since ACTION_START under key 33, sends and destroys the report,
     * then drops it so a second call does nothing.
     */
    public void releaseReport() {
        if (this.report != null) {
            this.putReportInt(33, (int) (SystemClock.elapsedRealtime() - this.startTimeMs));
            this.report.reportInteractVideoRecorederEvent();
            this.report.onDestory();
            this.report = null;
        }

    }

    public int getReportDuration() {
        // Reads report key 14, or 0 once the report is gone, so callers that run after
        // releaseReport see 0.
        return this.report != null ? this.report.getReportMap().getInteger(14) : 0;
    }

    /**
     * Failure types are 1 for ACTION_ERROR, 2 for transcode errors, 3 for cancel and 4 for a
     * failed close. When the upload check passes, the failure goes to onUploadFailure and nothing
     * is called or released here. Otherwise a positive upload count copies the file in the
     * background, and a count of 0 or less reaches finishWithError.
     */
    public void handleFailure(int type, Throwable throwable, int duration) {
        if (this.context != null && this.shouldUploadVideo(this.filePath, this.bizCode, duration)) {
            this.onUploadFailure(this.filePath, type, throwable, duration);
            return;
        }
        int uploadCount = this.getUploadCount();
        if (uploadCount > 0) {
            this.uploadInBackground(this.filePath, type, throwable, duration, uploadCount);
        } else {
            this.finishWithError(type, throwable, duration);
        }
    }

    /**
     * Runs the copy on a new thread, so onUploadFailure is called off the looper thread, with the
     * copy's path formed by appending .mp4 to the original.
     */
    public final void uploadInBackground(final String filePath, final int type, final Throwable throwable, final int duration, final int uploadCount) {

        new Thread() {
            @Override
            public void run() {
                String newFilePath = filePath + ".mp4";
                VideoFileUtils.copyFile(filePath, newFilePath, uploadCount);
                onUploadFailure(newFilePath, type, throwable, duration);
            }
        }.start();
    }

    /**
     * Types 1, 2 and 4 call onError and type 3 calls onCancelled; each then releases the report
     * and the transcoder, and any other type does nothing. The message handlers clear transcoder
     * only after handleFailure returns, so it is still set here to be released.
     */
    public final void finishWithError(int type, Throwable throwable, int duration) {
        boolean handled = false;
        if (type == 1) {
            this.callback.onError(throwable, duration);
            this.releaseReport();
            handled = true;
        } else if (type == 2) {
            this.callback.onError(throwable, duration);
            this.releaseReport();
            handled = true;
        } else if (type == 3) {
            this.callback.onCancelled(duration);
            this.releaseReport();
            handled = true;
        } else if (type == 4) {
            this.callback.onError(throwable, duration);
            this.releaseReport();
            handled = true;
        }

        if (handled && this.transcoder != null) {
            this.transcoder.release();
        }

    }

    /**
     * Called after each finish message and does nothing until both flags are set. onResult goes
     * out with result code 0 before the output is closed, so a failed close follows that result
     * with the type-4 failure path.
     */
    public final void completeIfReady() {
        if (this.videoFinished && this.audioFinished) {
            if (this.callback != null) {
                this.transcodeParams.setResultCode(0);
                this.callback.onResult(this.transcodeParams);
            }

            if (this.transcoder != null) {
                boolean success = this.transcoder.close();
                if (!success) {
                    this.handleFailure(4, new Exception("result mp4  is fail"), this.getReportDuration());
                    this.transcoder = null;
                    return;
                }

                // Key 14 is read before it is cleared, so onFinish receives the report duration
                // whenever a report exists.
                int duration = this.getReportDuration();
                this.putReportInt(14, 0);
                // callback is non-null here because handleMessage ignores every message while it
                // is null.
                this.callback.onFinish(this.firstProcessType, this.secondProcessType, this.thirdProcessType, this.fourthProcessType, duration);
                this.transcoder.release();
                this.transcoder = null;
                this.releaseReport();
            }
        }

    }

    @Override
    public void handleMessage(Message msg) {
        // With no callback every message is dropped, cancel and finalize included, so the
        // transcoder is left as it is.
        if (this.callback != null) {
            switch (msg.what) {
                case ACTION_FINISH_VIDEO:
                    this.videoFinished = true;
                    this.currentProgress = 100;
                    this.completeIfReady();
                    break;
                case ACTION_FINISH_AUDIO:
                    this.audioFinished = true;
                    this.targetProgress = 100;
                    this.completeIfReady();
                    break;
                case ACTION_START:
                    this.callback.onStart();
                    this.startTimeMs = SystemClock.elapsedRealtime();
                    break;
                case ACTION_PROGRESS:
                    // arg1 holds the value given to sendProgress; with the target at 40, a value
                    // of 61 reports (61 + 40) / 2 = 50 because integer division rounds down.
                    this.currentProgress = msg.arg1;
                    // overall progress is the mean of both progress values
                    this.callback.onProgress((this.currentProgress + this.targetProgress) / 2);
                    break;
                case ACTION_CANCEL:
                    // Clearing transcoder after handling makes later cancel, error, finalize and
                    // switch messages skip their transcoder work.
                    if (this.transcoder != null) {
                        this.transcoder.cancel();
                        this.handleFailure(3, null, this.getReportDuration());
                        this.transcoder = null;
                    }
                    break;
                case ACTION_ERROR:
                    if (this.transcoder != null) {
                        this.transcoder.cancel();
                        this.transcoder.flush();
                        this.handleFailure(1, (Throwable) msg.obj, this.getReportDuration());
                        this.transcoder = null;
                    }
                    // Runs even when the transcoder is already gone, so each error message sends
                    // onResult; if finishWithError released the report, the code set here is 0.
                    this.transcodeParams.setResultCode(this.getReportDuration());
                    if (this.callback != null) {
                        this.callback.onResult(this.transcodeParams);
                    }
                    break;
                case ACTION_COVER_BITMAP:
                    Bitmap bitmap = (Bitmap) msg.obj;

                    if (this.callback != null) {
                        callback.onCoverBitmap(bitmap);
                    }
                    break;
                case ACTION_TARGET_PROGRESS:
                    this.targetProgress = msg.arg1;
                    this.callback.onProgress((this.currentProgress + this.targetProgress) / 2);
                    break;
                case ACTION_TRANSCODE_ERROR:
                    if (this.transcoder != null) {
                        this.transcoder.cancel();
                        this.handleFailure(2, (Throwable) msg.obj, this.getReportDuration());
                        this.transcoder = null;
                    }

                    // Same delivery as ACTION_ERROR, but without flushing the transcoder before
                    // the failure is handled.
                    this.transcodeParams.setResultCode(this.getReportDuration());
                    if (this.callback != null) {
                        this.callback.onResult(this.transcodeParams);
                    }
                    break;
                case ACTION_FINALIZE:
                    if (this.transcoder != null) {
                        this.transcoder.finalizeTranscode();
                    }
                    break;
                case ACTION_SWITCH_ENCODE_ERROR:
                    // Switching the encoder ends this transcode with no callback: the params are
                    // marked for the switch, queued copies of this message are dropped, report key
                    // 35 is set to 1, and transcoder is cleared so later messages skip it.
                    if (this.transcoder != null) {
                        this.transcodeParams.setSwitchEncode(true);
                        this.transcoder.flush();
                        this.transcoder.cancel();
                        this.transcoder.finalizeTranscode();
                        this.removeMessages(ACTION_SWITCH_ENCODE_ERROR);
                        this.putReportInt(35, 1);
                        this.transcoder = null;
                    }
            }

        }
    }

    /**
     * These put methods write into the report map and do nothing before a report is attached or
     * after releaseReport.
     */
    public void putReportInt(int key, int value) {
        if (this.report != null) {
            this.report.getReportMap().putInteger(key, value);
        }

    }

    public void putReportLong(int key, Long value) {
        if (this.report != null) {
            this.report.getReportMap().putLong(key, value);
        }

    }

    public void putReportString(int key, String value) {
        if (this.report != null) {
            this.report.getReportMap().putString(key, value);
        }

    }

    /**
     * Only a file that exists is considered; its length is cast to int, so sizes above
     * Integer.MAX_VALUE bytes wrap, and the network flag is true when NetworkUtils2 reports type
     * 1.
     */
    public final boolean shouldUploadVideo(String filePath, int bizCode, int duration) {
        // only the feeds business uploads failed videos
        if (bizCode != 101) {
            Log.w("FailedVideoUpload", "biz not fedds ");
            return false;
        } else {
            boolean shouldUpload = false;
            File file = new File(filePath);
            boolean result;
            if (file.exists()) {
                long fileSize = file.length();

                result = NetworkUtils2.getNetworkType(context) == 1;

                shouldUpload = VideoConfigManager.getInstance().isVideoUploadNeeded(duration, (int) fileSize, result);
                Log.w("FailedVideoUpload", "isVideoUploadNead 是否需要上传:  " + shouldUpload);
            }
            return shouldUpload;
        }
    }

    /**
     * The configured value enables background copying when it is above 0 and is also passed as the
     * third copyFile argument.
     */
    public final int getUploadCount() {
        return VideoConfigManager.getInstance().getUploadFailFileSize();
    }

    public final void onUploadFailure(String filePath, int type, Throwable throwable, int duration) {
    }


    public void sendStarted() {
        this.obtainMessage(ACTION_START).sendToTarget();
    }

    /**
     * The progress travels in arg1, and arg2 is unused.
     */
    public void sendProgress(int progress) {
        this.obtainMessage(ACTION_PROGRESS, progress, 0).sendToTarget();
    }

    public void sendError(Throwable e) {
        this.obtainMessage(ACTION_ERROR, e).sendToTarget();
    }

    public void sendErrorMessage(String errorMessage) {
        this.obtainMessage(ACTION_ERROR, new VideoProcessException(errorMessage)).sendToTarget();
    }

    public void sendTargetProgress(int progress) {
        this.obtainMessage(ACTION_TARGET_PROGRESS, progress, 0).sendToTarget();
    }

    public void sendCoverBitmap(Bitmap coverBitmap) {
        obtainMessage(ACTION_COVER_BITMAP, coverBitmap).sendToTarget();
    }

    public void sendVideoFinished() {
        this.obtainMessage(ACTION_FINISH_VIDEO).sendToTarget();
    }

    public void sendAudioFinished() {
        this.obtainMessage(ACTION_FINISH_AUDIO).sendToTarget();
    }

    public void sendFinalize() {
        obtainMessage(ACTION_FINALIZE).sendToTarget();
    }

    public void cancelTranscode() {
        this.obtainMessage(ACTION_CANCEL).sendToTarget();
    }

    public SSZTranscodeParams getTranscodeParams() {
        return this.transcodeParams;
    }

    /**
     * Each of these setters stores its type for onFinish and writes the ordinal under its own
     * report key: 27, 29, 22 and 24 for first through fourth.
     */
    public void setFirstProcessType(SSZAVProcessType firstProcessType) {
        this.firstProcessType = firstProcessType;
        this.putReportInt(27, firstProcessType.ordinal());
    }

    public void setSecondProcessType(SSZAVProcessType secondProcessType) {
        this.secondProcessType = secondProcessType;
        this.putReportInt(29, secondProcessType.ordinal());
    }

    public void setThirdProcessType(SSZAVProcessType thirdProcessType) {
        this.thirdProcessType = thirdProcessType;
        this.putReportInt(22, thirdProcessType.ordinal());
    }

    public void setFourthProcessType(SSZAVProcessType fourthProcessType) {
        this.fourthProcessType = fourthProcessType;
        this.putReportInt(24, fourthProcessType.ordinal());
    }
}

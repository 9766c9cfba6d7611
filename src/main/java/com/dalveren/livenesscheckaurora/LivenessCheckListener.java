package com.dalveren.livenesscheckaurora;

import androidx.annotation.IntDef;
import androidx.annotation.NonNull;

import java.io.File;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public interface LivenessCheckListener {

    /**
     * Different states reported during detection
     */
    @IntDef({
            State.lookingForFace,
            State.noFace,
            State.faceTooFar,
            State.faceTooNear,
            State.lookingForFaceBlur,
            State.lookingForFaceBlock,
            State.lookingForFaceBright,
            State.lookingForFaceDark,
            State.motionDetected,
            State.rotationDetected,
            State.checkingAurora,
            State.waitAuroraResult,
            State.restartAurora,
            State.multipleFaces
    })
    @Retention(RetentionPolicy.SOURCE)
    @interface State {
        int lookingForFace = 0;
        int noFace = 1;
        int faceTooFar = 2;
        int faceTooNear = 3;
        int lookingForFaceBlur = 4;
        int lookingForFaceBlock = 5;
        int lookingForFaceBright =  6;
        int lookingForFaceDark =  7;
        int motionDetected =  8;
        int rotationDetected =  9;
        int checkingAurora =  10;
        int waitAuroraResult =  11;
        int restartAurora =  12;
        int multipleFaces = 13;
    }

    /**
     * Different result codes after detection
     *
     */
    @IntDef({
            Result.success,
            Result.spoof,
            Result.tooBrightFail,
            Result.timeExpired,
            Result.timeExpiredBlur,
            Result.timeExpiredBlock,
            Result.timeExpiredBright,
            Result.timeExpiredDark,
            Result.allRetriesFailed,
            Result.fraud,
            Result.captureImageFailed,
            Result.modelInitFailed,
            Result.deviceNotSupported,
            Result.modelDownloadFailed,
            Result.imageSignatureFailed,
    })
    @Retention(RetentionPolicy.SOURCE)
    @interface Result {
        int success = 0;
        int spoof = 1;
        int tooBrightFail = 2;
        int timeExpired = 3;
        int timeExpiredBlur = 4;
        int timeExpiredBlock = 5;
        int timeExpiredBright = 6;
        int timeExpiredDark = 7;
        int allRetriesFailed = 8;
        int fraud = 9;
        int captureImageFailed = 10;
        int modelInitFailed = 11;
        int deviceNotSupported = 12;
        int modelDownloadFailed = 13;
        int imageSignatureFailed = 14;
    }

    @IntDef({
            Color.red,
            Color.green,
            Color.blue,
            Color.yellow,
            Color.white,
    })
    @Retention(RetentionPolicy.SOURCE)
    @interface Color {
        int red = 0;
        int green = 1;
        int blue = 2;
        int yellow = 3;
        int white = 4;
    }

    /**
     * Get the generated UUID
     */
    void onGeneratedUUID(@NonNull String UUID);

    /**
     * Get the logs from native side
     */
    void  onNativeLog(@NonNull String log);

    /**
     * Get the captured image file
     */
    void  onSaveCaptureImage(@NonNull File capturedImage);

    /**
     * Get the debug image file
     */
    void onSaveDebugFile(@NonNull File debugImage , @NonNull String jpeg64);


    /**
     * Listener status update to change message.
     *
     * @param state The {@link State}.
     */
    void onStateChanged(@State int state);

    /**
     * Overlay color change
     *
     * @param color The {@link Color}.
     */
    void onColorChange(@Color int color);

    /**
     * Listener to get the result of liveness check , success or failure.
     *
     * @param result   The {@link Result}.
     * @param response The raw response.
     */
    void onResult(@Result int result, @NonNull String response);

}

/*
 * Defines the callbacks through which a liveness check reports back, plus three sets of int
 * constants that type their arguments. An implementer receives state changes while a face is
 * sought and checked, a final result code tied to a uuid, saved capture images numbered by
 * imageNumber, saved debug files, the generated uuid, and log text passed up from native code.
 * State, Result and Color are annotation types whose members are plain ints. Their IntDef lists
 * have source retention, so lint can flag a stray int, but nothing checks the value at run time.
 */
package com.dalveren.silentlivenesscheckpw;

import androidx.annotation.IntDef;
import androidx.annotation.NonNull;

import java.io.File;
import java.io.IOException;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import org.json.JSONException;

public interface LivenessCheckListener {

    /**
     * When SDK state changed
     *
     * @param state current state.
     */
    void onStateChanged(@State int state);

    /**
     * SilentLivenessCheck calculation result.
     *
     * @param result result code.
     * @param uuid unique identity of this SLC calculation.
     */
    void onResult(@Result int result, @NonNull String uuid) throws IOException, JSONException;

    /**
     * onSaveCaptureImage called when one image(with same uuid) is captured.
     */
    void onSaveCaptureImage(@NonNull File faceFile, int imageNumber);

    /**
     * Called when a debug file has been saved.
     */
    void onSaveDebugFile(@NonNull File fileName, @NonNull String uuid);

    void onGeneratedUUID(@NonNull String uuid);

    void onNativeLog(@NonNull String log);

    // SDK state
    @Retention(RetentionPolicy.SOURCE)
    @IntDef({
            // A new State needs both an entry in this list and a constant below; a constant left
            // out of the list is rejected by lint.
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
            State.checkingSlc,
            State.waitSlcResult,
            State.restartSlc,
            State.multipleFaces
    })
    @interface State {
        // States run from 0 to 13 with no gaps, so a new state must take an unused value or lint
        // will treat it as an existing one.
        int lookingForFace = 0;
        int noFace = 1;
        int faceTooFar = 2;
        int faceTooNear = 3;
        int lookingForFaceBlur = 4;
        int lookingForFaceBlock = 5;
        int lookingForFaceBright = 6;
        int lookingForFaceDark = 7;
        int motionDetected = 8;
        int rotationDetected = 9;
        int checkingSlc = 10;
        int waitSlcResult = 11;
        int restartSlc = 12;
        int multipleFaces = 13;
    }

    // SLC checking result
    @Retention(RetentionPolicy.SOURCE)
    @IntDef({
            Result.success,
            Result.spoof,
            Result.allRetriesFailed,
            Result.captureImageFailed,
            Result.deviceNotSupported,
            Result.fraud,
            Result.imageSignatureFailed,
            Result.modelDownloadFailed,
            Result.modelInitFailed,
            Result.timeExpired,
            Result.timeExpiredBlock,
            Result.timeExpiredBlur,
            Result.timeExpiredBright,
            Result.timeExpiredDark,
            Result.tooBrightFail
    })
    @interface Result {
        // Results run from 0 to 14 with no gaps, and success is 0, the same value an unset int
        // holds.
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

    // Colors
    @Retention(RetentionPolicy.SOURCE)
    @IntDef({
            LivenessCheckListener.Color.red,
            LivenessCheckListener.Color.green,
            LivenessCheckListener.Color.blue,
            LivenessCheckListener.Color.yellow,
            LivenessCheckListener.Color.white
    })
    @interface Color {

        // Colors run from 0 to 4; the IntDef above names them through the outer interface, which
        // has the same effect as the short form used by State and Result.
        int red = 0;
        int green = 1;
        int blue = 2;
        int yellow = 3;
        int white = 4;
    }
}

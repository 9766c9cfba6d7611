package com.dalveren.iv.inhousefacedetection;

import android.content.Context;

/**
 * The face detection model of ifd-native-lib: it runs on the image fed through
 * IVInhouseFaceDetection's native buffer and returns the face count, timings and per face its
 * score, box and five landmarks.
 */
public class FaceDetector {
    public boolean initialize(Context context, Config config) {
        return nativeInitialize(context, config.getPostNmsFaceConfThreshold());
    }

    public float[] detectBox_Bytes() {
        return nativeDetectBox();
    }

    private native boolean nativeInitialize(Context context, float threshold);

    private native float[] nativeDetectBox();
}

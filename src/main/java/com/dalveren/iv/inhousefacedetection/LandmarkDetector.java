package com.dalveren.iv.inhousefacedetection;

import android.content.Context;

/**
 * The landmark model of ifd-native-lib: 22 landmarks (x, y) of the face in the given box of the
 * fed image, its rotation axis and, at index 45, its invoke time.
 */
public class LandmarkDetector {
    public boolean initialize(Context context, Config config) {
        return nativeInitialize(context);
    }

    public float[] detectLandmarks_Bytes(int left, int top, int right, int bottom) {
        return nativeDetectLandmarks(left, top, right, bottom);
    }

    private native boolean nativeInitialize(Context context);

    private native float[] nativeDetectLandmarks(int left, int top, int right, int bottom);
}

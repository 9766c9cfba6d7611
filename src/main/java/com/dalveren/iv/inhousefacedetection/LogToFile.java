package com.dalveren.iv.inhousefacedetection;

import android.util.Log;

/** The face detection SDK's log. */
public final class LogToFile {
    private LogToFile() {
    }

    public static void log(String message) {
        Log.i("InhouseFaceDetector", message);
    }
}

package com.dalveren.shpssdk.task;

import android.util.Log;

import androidx.annotation.NonNull;

import com.dalveren.shpssdk.codec.HexXorCodec;

/**
 * One handler per process, created when SingletonHolder is first loaded. JVM class initialisation
 * makes that thread-safe.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
    public static final String TAG = CrashHandler.class.getSimpleName();
    private UncaughtListener listener;

    private CrashHandler() {
    }

    public static CrashHandler getInstance() {
        return SingletonHolder.getInstance();
    }

    @Override
    public void uncaughtException(@NonNull Thread t, @NonNull Throwable e) {
        if (listener != null) {
            listener.onUncaught(t, e);
        }

        Log.e(TAG, HexXorCodec.decodeXorHex("0019161402111E03330D141005031F1919", "uwuuwvvwv") + e.toString());
    }

    public void setListener(UncaughtListener listener) {
        this.listener = listener;
    }

    public interface UncaughtListener {
        void onUncaught(Thread t, Throwable e);
    }


    public static final class SingletonHolder {
        private static final CrashHandler INSTANCE = new CrashHandler();

        public static CrashHandler getInstance() {
            return INSTANCE;
        }

        private SingletonHolder() {
        }
    }
}

/*
 * Adapts the callbacks of two liveness check processors to one delegate and moves each call onto
 * the main thread. Every public callback checks the delegate for null and then posts a lambda to a
 * main-looper handler. That lambda calls a private notify method, which invokes the matching
 * method on the delegate. Calls therefore arrive later, in the order they were posted, instead of
 * on the processor's own thread. Native log lines are ignored, and the silent processor's image
 * number is dropped.
 */
package liveness2;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

import com.dalveren.livenesscheckaurora.LivenessCheckListener;

import java.io.File;

/**
 * Forwards liveness check callbacks to the delegate on the main thread.
 */
public class MainThreadListener implements LivenessCheckListener,
        com.dalveren.silentlivenesscheckpw.LivenessCheckListener {
    /**
     * May be null; the callbacks then queue nothing.
     */
    public LivenessListener delegate;
    public Handler handler = new Handler(Looper.getMainLooper());

    public MainThreadListener(LivenessListener listener) {
        this.delegate = listener;
    }

    /**
     * The notify methods run on the main thread inside the posted lambdas. They read the delegate
     * field at that time, not when the callback arrived.
     */
    private void notifyColorChange(int color) {
        this.delegate.onColorChange(color);
    }

    private void notifyGeneratedUUID(String uuid) {
        this.delegate.onGeneratedUUID(uuid);
    }

    private void notifyResult(int result, String info) {
        this.delegate.onResult(result, info);
    }

    private void notifySaveCaptureImage(File file) {
        this.delegate.onSaveCaptureImage(file);
    }

    private void notifySaveDebugFile(File file, String info) {
        this.delegate.onSaveDebugFile(file, info);
    }

    private void notifyStateChanged(int state) {
        this.delegate.onStateChanged(state);
    }

    @Override // com.dalveren.livenesscheckaurora.LivenessCheckListener
    public void onColorChange(int color) {
        // The null check runs on the caller's thread before posting; with no delegate, nothing is
        // queued.
        if (this.delegate != null) {
            this.handler.post(() -> notifyColorChange(color));
        }
    }

    @Override // com.dalveren.livenesscheckaurora.LivenessCheckListener
    public void onGeneratedUUID(@NonNull String uuid) {
        if (this.delegate != null) {
            this.handler.post(() -> notifyGeneratedUUID(uuid));
        }
    }

    @Override // com.dalveren.livenesscheckaurora.LivenessCheckListener
    public void onResult(int result, @NonNull String info) {
        if (this.delegate != null) {
            this.handler.post(() -> notifyResult(result, info));
        }
    }

    @Override // com.dalveren.livenesscheckaurora.LivenessCheckListener
    public void onSaveCaptureImage(@NonNull File file) {
        if (this.delegate != null) {
            this.handler.post(() -> notifySaveCaptureImage(file));
        }
    }

    /** The silent processor numbers its captured images; the delegate takes each image alike. */
    @Override // com.dalveren.silentlivenesscheckpw.LivenessCheckListener
    public void onSaveCaptureImage(@NonNull File file, int imageNumber) {
        onSaveCaptureImage(file);
    }

    @Override // com.dalveren.livenesscheckaurora.LivenessCheckListener
    public void onSaveDebugFile(@NonNull File file, @NonNull String info) {
        if (this.delegate != null) {
            this.handler.post(() -> notifySaveDebugFile(file, info));
        }
    }

    @Override // com.dalveren.livenesscheckaurora.LivenessCheckListener
    public void onStateChanged(int state) {
        if (this.delegate != null) {
            this.handler.post(() -> notifyStateChanged(state));
        }
    }

    /**
     * Log lines from the native layer are discarded and never reach the delegate.
     */
    @Override // com.dalveren.livenesscheckaurora.LivenessCheckListener
    public void onNativeLog(@NonNull String log) {
    }
}

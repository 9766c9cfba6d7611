/*
 * Recorder lifecycle: init with a config, a context and a frame listener; resize; dispose; and
 * await, which can throw InterruptedException.
 */
package app.media.camera;

import android.content.Context;

import recorder.RecorderConfig;

public interface RecorderCallback {
    void init(RecorderConfig config, Context context, FrameListener callback);
    void setSize(int width, int height, int orientation);
    void dispose();
    void await() throws InterruptedException;
}

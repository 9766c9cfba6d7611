/*
 * Recording lifecycle events: start, size changes, error and info messages, and stop.
 */
package app.media.camera;

public interface RecordingStateListener {
    void onStart();

    void onSizeChanged(int w, int h);

    void onError(String message);

    void onInfo(String message);

    void onStop();
}

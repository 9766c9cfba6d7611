/*
 * Adds camera controls for torch, facing, focus, capture options and zoom on top of
 * RecorderCallback's recorder lifecycle.
 */
package app.media.camera;

public interface CameraControlListener extends RecorderCallback {
    boolean setTorch(boolean enable);
    void setFacing(int facing);
    void onFocusPoint(PreviewRectListener listener, float x, float y);
    void setCaptureListener(CaptureOptionListener listener);

    boolean handleZoom(float k);
}

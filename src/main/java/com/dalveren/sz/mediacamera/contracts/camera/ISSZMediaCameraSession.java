/*
 * Declares what a camera session exposes: its id, stopping, flash mode and on/off, focusing at a
 * point with results reported to a listener, and zoom, plus two failure kinds.
 */
package com.dalveren.sz.mediacamera.contracts.camera;

import app.media.camera.PreviewRectListener;

public interface ISSZMediaCameraSession
{
    int getCameraId();
    void stop();
    void setFlashMode(int flashMode);
    boolean setFlashEnabled(boolean isEnable);
    void focusAt(PreviewRectListener listener, float x, float y);
    boolean setZoom(float distance);

    enum FailureType
    {
        ERROR,
        DISCONNECTED
    }
}

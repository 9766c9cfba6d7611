// The media SDK: the camera's
// settings of a media job (kept; the SDK has no camera here).
package com.dalveren.sz.mediasdk.config;

public class SSZMediaCameraConfig implements java.io.Serializable {
    private int cameraType;
    private int videoMode;
    private int cameraSelectedMode;
    private int minDuration;
    private int maxDuration;

    public int getCameraType() {
        return cameraType;
    }

    public void setCameraType(int cameraType) {
        this.cameraType = cameraType;
    }

    public void setVideoMode(int videoMode) {
        this.videoMode = videoMode;
    }

    public void setCameraSelectedMode(int cameraSelectedMode) {
        this.cameraSelectedMode = cameraSelectedMode;
    }

    public int getMinDuration() {
        return minDuration;
    }

    public void setMinDuration(int minDuration) {
        this.minDuration = minDuration;
    }

    public int getMaxDuration() {
        return maxDuration;
    }

    public void setMaxDuration(int maxDuration) {
        this.maxDuration = maxDuration;
    }
}

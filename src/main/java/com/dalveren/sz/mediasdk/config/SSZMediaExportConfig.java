// The media SDK: how picked
// pictures are compressed (width, JPEG quality); the video settings are kept, videos are copied.
package com.dalveren.sz.mediasdk.config;

public class SSZMediaExportConfig implements java.io.Serializable {
    private int pictureMaxWidth = 1080;
    private int pictureQuality = 80;
    private int videoMaxWidth;
    private int videoFPS;
    private int videoBitrate;
    private int videoBiz;

    public int getPictureMaxWidth() {
        return pictureMaxWidth;
    }

    public void setPictureMaxWidth(int pictureMaxWidth) {
        this.pictureMaxWidth = pictureMaxWidth;
    }

    public int getPictureQuality() {
        return pictureQuality;
    }

    public void setPictureQuality(int pictureQuality) {
        this.pictureQuality = pictureQuality;
    }

    public void setVideoMaxWidth(int videoMaxWidth) {
        this.videoMaxWidth = videoMaxWidth;
    }

    public void setVideoFPS(int videoFPS) {
        this.videoFPS = videoFPS;
    }

    public void setVideoBitrate(int videoBitrate) {
        this.videoBitrate = videoBitrate;
    }

    public void setVideoBiz(int videoBiz) {
        this.videoBiz = videoBiz;
    }
}

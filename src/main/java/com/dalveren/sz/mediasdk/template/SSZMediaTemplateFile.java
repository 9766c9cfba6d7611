package com.dalveren.sz.mediasdk.template;

/**
 * One medium put into a template's slot: its file and MIME type, where its clip starts and how long
 * it plays (ms), and for pictures their size (the expand data).
 */
public class SSZMediaTemplateFile {
    private String path;
    private String pictureType;
    private long clipStartTime;
    private long playTime;
    private MediaActionExpand mediaActionExpand;

    public static class MediaActionExpand {
        private final int width;
        private final int height;

        public MediaActionExpand(int width, int height) {
            this.width = width;
            this.height = height;
        }

        public int getWidth() {
            return width;
        }

        public int getHeight() {
            return height;
        }
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getPictureType() {
        return pictureType;
    }

    public void setPictureType(String pictureType) {
        this.pictureType = pictureType;
    }

    public long getClipStartTime() {
        return clipStartTime;
    }

    public void setClipStartTime(long clipStartTime) {
        this.clipStartTime = clipStartTime;
    }

    public long getPlayTime() {
        return playTime;
    }

    public void setPlayTime(long playTime) {
        this.playTime = playTime;
    }

    public MediaActionExpand getMediaActionExpand() {
        return mediaActionExpand;
    }

    public void setMediaActionExpand(MediaActionExpand mediaActionExpand) {
        this.mediaActionExpand = mediaActionExpand;
    }
}

// The media SDK: what the
// album lets the user pick: media type (1 images, 2 videos, 3 both), how many, the videos' duration bounds
// (seconds) and size (MB), the texts of its empty tabs and the URL of its authorization protocol page.
package com.dalveren.sz.mediasdk.config;

public class SSZMediaAlbumConfig implements java.io.Serializable {
    private int mediaType = 3;
    private int maxCount = 1;
    private int minDuration;
    private int maxDuration;
    private int videoMaxSize;
    private String albumEmptyPhotoContent;
    private String albumEmptyVideoContent;
    private String albumEmptyMediaContent;
    private String authorizationProtocolUrl;

    /** The album's own text for an empty photo tab; null or empty: the album's default text. */
    public String getAlbumEmptyPhotoContent() {
        return albumEmptyPhotoContent;
    }

    public void setAlbumEmptyPhotoContent(String albumEmptyPhotoContent) {
        this.albumEmptyPhotoContent = albumEmptyPhotoContent;
    }

    public String getAlbumEmptyVideoContent() {
        return albumEmptyVideoContent;
    }

    public void setAlbumEmptyVideoContent(String albumEmptyVideoContent) {
        this.albumEmptyVideoContent = albumEmptyVideoContent;
    }

    public String getAlbumEmptyMediaContent() {
        return albumEmptyMediaContent;
    }

    public void setAlbumEmptyMediaContent(String albumEmptyMediaContent) {
        this.albumEmptyMediaContent = albumEmptyMediaContent;
    }

    public int getMediaType() {
        return mediaType;
    }

    public void setMediaType(int mediaType) {
        this.mediaType = mediaType;
    }

    public int getMaxCount() {
        return maxCount;
    }

    public void setMaxCount(int maxCount) {
        this.maxCount = maxCount;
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

    public int getVideoMaxSize() {
        return videoMaxSize;
    }

    public void setVideoMaxSize(int videoMaxSize) {
        this.videoMaxSize = videoMaxSize;
    }

    /** The business's own authorization protocol page; null or blank: the country default. */
    public String getAuthorizationProtocolUrl() {
        return authorizationProtocolUrl;
    }

    public void setAuthorizationProtocolUrl(String authorizationProtocolUrl) {
        this.authorizationProtocolUrl = authorizationProtocolUrl;
    }
}

// The media SDK: one picked
// file: where it came from, its place in the selection and, once compressed, where the result is.
package com.dalveren.sz.mediasdk.data;

public class SSZMediaResultFile {
    private final int sourceIndex;
    private final boolean video;
    private final String originalUri;
    private final String videoCoverOriginalUri;
    private String compressedUri = "";
    private String compressedVideoCoverUri;

    public SSZMediaResultFile(int sourceIndex, boolean video, String originalUri, String videoCoverOriginalUri) {
        this.sourceIndex = sourceIndex;
        this.video = video;
        this.originalUri = originalUri;
        this.videoCoverOriginalUri = videoCoverOriginalUri;
    }

    public int getSourceIndex() {
        return sourceIndex;
    }

    public boolean isVideo() {
        return video;
    }

    public String getOriginalUri() {
        return originalUri;
    }

    public String getVideoCoverOriginalUri() {
        return videoCoverOriginalUri;
    }

    public String getCompressedUri() {
        return compressedUri;
    }

    public String getCompressedVideoCoverUri() {
        return compressedVideoCoverUri;
    }

    public void setCompressed(String compressedUri, String compressedVideoCoverUri) {
        this.compressedUri = compressedUri;
        this.compressedVideoCoverUri = compressedVideoCoverUri;
    }
}

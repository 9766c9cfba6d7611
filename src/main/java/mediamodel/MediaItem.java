package mediamodel;

/**
 * One file of the album: its path, duration (ms), media type (the loader's), MIME type and size in
 * pixels; audio also has its artist and album.
 */
public class MediaItem {
    private final String path;
    private final long duration;
    private final int mediaType;
    private final String mimeType;
    private final int width;
    private final int height;
    private int id;
    private String artist;
    private long albumId;

    public MediaItem(String path, long duration, int mediaType, String mimeType, int width, int height) {
        this.path = path;
        this.duration = duration;
        this.mediaType = mediaType;
        this.mimeType = mimeType;
        this.width = width;
        this.height = height;
    }

    public String getPath() {
        return path;
    }

    public long getDuration() {
        return duration;
    }

    public int getMediaType() {
        return mediaType;
    }

    public String getMimeType() {
        return mimeType;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getArtist() {
        return artist;
    }

    public void setArtist(String artist) {
        this.artist = artist;
    }

    public long getAlbumId() {
        return albumId;
    }

    public void setAlbumId(long albumId) {
        this.albumId = albumId;
    }
}

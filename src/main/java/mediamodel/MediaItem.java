package mediamodel;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One file of the album: its path, duration (ms), media type (the loader's), MIME type and size in
 * pixels; audio also has its artist and album. Screens hand it on in their arguments (Parcelable).
 */
public class MediaItem implements Parcelable {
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

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(path);
        dest.writeLong(duration);
        dest.writeInt(mediaType);
        dest.writeString(mimeType);
        dest.writeInt(width);
        dest.writeInt(height);
        dest.writeInt(id);
        dest.writeString(artist);
        dest.writeLong(albumId);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<MediaItem> CREATOR = new Creator<MediaItem>() {
        @Override
        public MediaItem createFromParcel(Parcel in) {
            MediaItem item = new MediaItem(in.readString(), in.readLong(), in.readInt(), in.readString(), in.readInt(), in.readInt());
            item.id = in.readInt();
            item.artist = in.readString();
            item.albumId = in.readLong();
            return item;
        }

        @Override
        public MediaItem[] newArray(int size) {
            return new MediaItem[size];
        }
    };
}

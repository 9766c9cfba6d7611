package network.model;

import androidx.annotation.Nullable;

/** A request body of the gateway client: the bytes, their content type, and whether they go out unwrapped. */
public class ContentBody {

    @Nullable
    private final byte[] content;
    @Nullable
    private final String contentType;
    private final boolean transparent;
    private final boolean encrypted;

    public ContentBody(@Nullable byte[] content, @Nullable String contentType) {
        this(content, contentType, false);
    }

    public ContentBody(@Nullable byte[] content, @Nullable String contentType, boolean transparent) {
        this(content, contentType, transparent, false);
    }

    /** encrypted: the bytes are to go out sealed with the exchange key. */
    public ContentBody(@Nullable byte[] content, @Nullable String contentType, boolean transparent, boolean encrypted) {
        this.content = content;
        this.contentType = contentType;
        this.transparent = transparent;
        this.encrypted = encrypted;
    }

    @Nullable
    public byte[] getContent() {
        return content;
    }

    /** The same bytes as {@link #getContent()}. */
    @Nullable
    public byte[] getBytes() {
        return content;
    }

    /** The same bytes as {@link #getContent()}. */
    @Nullable
    public byte[] getData() {
        return content;
    }

    @Nullable
    public String getContentType() {
        return contentType;
    }

    public boolean isTransparent() {
        return transparent;
    }

    public boolean isEncrypted() {
        return encrypted;
    }
}

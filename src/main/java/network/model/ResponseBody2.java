package network.model;

import androidx.annotation.Nullable;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

/**
 * A response body read into memory. Its text is decoded from the bytes with the body's charset
 * (UTF-8 when it names none) unless a body processor set the text in their place.
 */
public class ResponseBody2 {

    @Nullable
    private final byte[] bytes;
    @Nullable
    private final String contentType;
    @Nullable
    private final Charset charset;
    private final long contentLength;
    @Nullable
    private String text;

    public ResponseBody2(@Nullable byte[] bytes, @Nullable String contentType, @Nullable Charset charset) {
        this.bytes = bytes;
        this.contentType = contentType;
        this.charset = charset;
        this.contentLength = bytes == null ? 0 : bytes.length;
    }

    public ResponseBody2(@Nullable byte[] bytes, @Nullable String contentType, long contentLength) {
        this.bytes = bytes;
        this.contentType = contentType;
        this.charset = null;
        this.contentLength = contentLength;
    }

    @Nullable
    public byte[] getBytes() {
        return bytes;
    }

    @Nullable
    public String getContentType() {
        return contentType;
    }

    public long getContentLength() {
        return contentLength;
    }

    public void setString(@Nullable String text) {
        this.text = text;
    }

    /** The set text, else the bytes decoded; null when there is neither. */
    @Nullable
    public String getString() {
        if (text != null) {
            return text;
        }
        if (bytes == null) {
            return null;
        }
        return new String(bytes, charset != null ? charset : StandardCharsets.UTF_8);
    }

    @Nullable
    public String string() {
        return getString();
    }
}

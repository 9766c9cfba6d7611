/*
 * A lazily shared singleton that reads a classpath resource fully into memory when it is built and
 * answers MIME type lookups from a map keyed by file extension. getMimeType takes the lowercased
 * text from the last separator in a URL and falls back to fixed default keys when the URL has no
 * separator or the map has no entry for the key.
 */
package com.dalveren.shpssdk.network;

import com.dalveren.shpssdk.codec.HexXorCodec;
import com.dalveren.shpssdk.net.http.model.IoUtils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.Map;

public class MimeTypes {
    private static final MimeTypes instance = new MimeTypes();

    private Map<String, String> mimeTypes;

    public static MimeTypes getInstance() {
        return instance;
    }

    private MimeTypes() {
        InputStream in = null;
        ByteArrayOutputStream baos = null;
        try {
            in = getClass().getResourceAsStream(HexXorCodec.decodeXorHex("581404051303045816181B0313180328030C0710591C051819", "wuwvvwwwu"));
            // A missing resource returns null and is skipped without error.
            if (in != null) {
                baos = new ByteArrayOutputStream();
                int ch;
                while ((ch = in.read()) != -1) {
                    baos.write(ch);
                }
                baos.toString();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            // Both streams are closed quietly on every path, including after an exception.
            IoUtils.closeQuietly(baos, in);
        }
    }

    public String getMimeType(String url) {
        String ext;
        if (url.contains(HexXorCodec.decodeXorHex("5B", "uvwwuvwwv"))) {
            // The key keeps the separator character itself plus everything after its last
            // occurrence, lowercased, so it also picks up any query or fragment text after that
            // point.
            ext = url.substring(url.lastIndexOf(HexXorCodec.decodeXorHex("5B", "uuwvvwwuv"))).toLowerCase();
        } else {
            ext = HexXorCodec.decodeXorHex("595C", "wvwwwvuwu");
        }

        // Unknown extensions are replaced by a fixed default key before the final lookup.
        if (!mimeTypes.containsKey(ext)) {
            ext = HexXorCodec.decodeXorHex("585D", "vwuuvwvuv");
        }

        return mimeTypes.get(ext);
    }
}

/*
 * Converts strings to and from zlib-compressed bytes with Deflater and Inflater, using a 256-byte
 * buffer loop in each direction. Both methods release the stream and the native codec in finally,
 * and print any failure instead of throwing. On failure compress returns null and decompress
 * returns "". compress encodes the text with the platform default charset, while decompress
 * decodes with a charset named by HexXorCodec.
 */
package com.dalveren.shpssdk.device;

import android.text.TextUtils;

import com.dalveren.shpssdk.codec.HexXorCodec;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.DataFormatException;
import java.util.zip.Deflater;
import java.util.zip.Inflater;

public class ZlibUtil {

    // 压缩
    public static byte[] compress(String str) {
        // Null or empty text returns null instead of an empty stream.
        if (TextUtils.isEmpty(str)) {
            return null;
        }
        ByteArrayOutputStream out = null;
        Deflater compresser = null;
        try {
            compresser = new Deflater(Deflater.BEST_COMPRESSION);
            compresser.setInput(str.getBytes());
            // finish() marks the end of input before the loop, so deflate emits the whole stream
            // and finished() eventually becomes true.
            compresser.finish();
            byte[] output = new byte[256];
            int total = 256;
            out = new ByteArrayOutputStream(total);
            while (!compresser.finished()) {
                // Each call fills at most 256 bytes; for example, 600 bytes of output take three
                // passes of 256, 256 and 88.
                int sizeByte = compresser.deflate(output);
                out.write(output, 0, sizeByte);
            }
            return out.toByteArray();
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            if (null != out) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // end() frees the Deflater's native memory on both the success and the failure path.
            if (null != compresser) {
                try {
                    compresser.end();
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }


    // 解压缩
    public static String decompress(byte[] data) {
        // Null or empty input skips inflation and returns "".
        if (null != data && data.length > 0) {
            ByteArrayOutputStream o = null;
            Inflater decompresser = null;
            try {
                decompresser = new Inflater();
                decompresser.setInput(data);
                byte[] result = new byte[256];
                int resultLength = 0;
                o = new ByteArrayOutputStream(result.length);
                while (!decompresser.finished()) {
                    resultLength = decompresser.inflate(result);
                    // Input that ends early or needs a dictionary can't go on; it fails like
                    // corrupt input instead of looping.
                    if (resultLength == 0 && (decompresser.needsInput() || decompresser.needsDictionary())) {
                        throw new DataFormatException();
                    }
                    // Only the bytes produced by this pass are copied, so a short final chunk adds
                    // no stale buffer bytes.
                    o.write(result, 0, resultLength);
                }
                // The inflated bytes are decoded with the charset named by HexXorCodec; an unknown
                // name ends in the catch and returns "".
                return o.toString(HexXorCodec.decodeXorHex("",""));
            } catch (Throwable e) {
                e.printStackTrace();
            } finally {
                if (null != o) {
                    try {
                        o.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                // end() frees the Inflater's native memory, including after a DataFormatException.
                if (null != decompresser) {
                    try {
                        decompresser.end();
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return "";
    }

}

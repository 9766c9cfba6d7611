package app.util.crypto;

import java.security.MessageDigest;

/**
 * MD5摘要生成工具。
 */
public class Md5Util {

    /**
     * 16进字母表。
     */
    public static final char[] HEX_DIGITS = "0123456789abcdef".toCharArray();

    /**
     * Get the MD5 digest value of given bytes.
     *
     * @param data Input bytes.
     * @return The digest value of {@code data}, or null if MD5 is unavailable.
     */
    public static byte[] md5Digest(byte[] data) {
        // Returns null when no MD5 provider is available, and md5Hex then passes that null
        // through.
        MessageDigest mac = null;
        try {
            mac = MessageDigest.getInstance("MD5");
        } catch (Throwable t) {
            t.printStackTrace();
        }

        if (mac != null) {
            mac.update(data);
            return mac.digest();
        }
        return null;
    }

    /**
     * 将字节数组转换成Hex字符串。
     *
     * @param bytes 字节数组。
     * @return Hex字符串。
     */
    public static String toHexString(byte[] bytes) {
        if (bytes == null) {
            return null;
        }

        StringBuilder builder = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            // Masking drops sign extension: byte 0xAB (-85) yields nibbles 10 and 11, written as
            // "ab".
            builder.append(HEX_DIGITS[(b >> 4) & 0x0F]);
            builder.append(HEX_DIGITS[b & 0x0F]);
        }
        return builder.toString();
    }

    /**
     * 计算字符串的MD5摘要字符串。
     *
     * @param data 输入字符串。
     * @return 字符串的16进表示。
     */
    public static String md5HexOfString(String data) {
        if (data == null) {
            // Null input yields an empty string, not null. The bytes come from the platform
            // default charset.
            return "";
        }
        return md5Hex(data.getBytes());
    }

    /**
     * Get the MD5 hex string of given bytes.
     *
     * @param data Input bytes.
     * @return The hex digest string of {@code data}.
     */
    public static String md5Hex(byte[] data) {
        return toHexString(md5Digest(data));
    }
}

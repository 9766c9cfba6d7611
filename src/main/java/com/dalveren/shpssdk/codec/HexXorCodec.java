package com.dalveren.shpssdk.codec;

import java.io.UnsupportedEncodingException;

/**
 * <p>
 * 系统或框架级别的工具类
 * <p>
 * 提供字节与 16 进制字符串之间的转换功能
 * 进行简单的字符串 XOR/异或加/解密
 * 为 SDK 提供基础的辅助方法
 */
public class HexXorCodec {

    /* 字节到 16 进制字符的映射数组 */
    public static final char[] HEX_DIGITS = {
            '0', '1', '2', '3', '4', '5', '6', '7',
            '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'
    };

    /* 默认字符集名称 */
    private static final String charsetName = "UTF-8";

    /* ---------- 核心 XOR 操作 ---------- */

    /**
     * 对字节数组进行 XOR 操作，key 可循环使用
     *
     * @param bytes 待处理字节数组
     * @param key   XOR 密钥字符串
     * @return 异或后的字节数组
     */
    private static byte[] xorWithKey(byte[] bytes, String key) {
        // Bytes are XORed in place, so the caller's array is changed and returned. The key must be
        // non-empty when bytes is non-empty, since charAt(0) would throw.
        int len = bytes.length;
        int keyLen = key.length();
        //key 长度可以小于 bytes 长度，循环补齐
        for (int i = 0, k = 0; i < len; i++, k++) {
            // Wraps the key index so the key repeats. With a 3-char key, byte 3 uses key char 0
            // again.
            if (k >= keyLen) {
                k = 0;
            }
            bytes[i] = (byte) (bytes[i] ^ key.charAt(k));
        }
        return bytes;
    }

    /**
     * 将 16 进制字符串转换为字节数组
     *
     * @param hex 16 进制字符串
     * @return 对应的字节数组
     */
    public static byte[] hexToBytes(String hex) {
        // Expects an even length; an odd length makes charAt(i + 1) throw on the last pair.
        // Example: "1F" gives (1 << 4) + 15 = 31.
        int len = hex.length();
        byte[] data = new byte[len / 2];
        for (int i = 0; i < len; i += 2) {
            data[i / 2] = (byte) ((Character.digit(hex.charAt(i), 16) << 4) + Character.digit(hex.charAt(i + 1), 16));
        }
        return data;
    }

    /**
     * 将 16 进制字符串经 XOR 解密并还原为可读字符串
     *
     * @param hexStr 16 进制字符串
     * @param key    XOR 密钥
     * @return 解密后的字符串
     */
    public static String decodeXorHex(String hexStr, String key) {
        String result;
        try {
            result = new String(xorWithKey(hexToBytes(hexStr), key), charsetName);
        } catch (UnsupportedEncodingException e) {
            // hexToBytes returns a new array each call, so the XOR here starts again from the
            // original bytes. This path uses the platform default charset.
            result = new String(xorWithKey(hexToBytes(hexStr), key));
        }
        return result;
    }

    /* ---------- boolean 方法 ---------- */

    /**
     * 判断字符串长度是否超过阈值（长度 * 2 ≥ 65535）
     *
     * @param str 待判断字符串
     * @param b   未使用的附加参数
     * @return true 表示超过阈值
     */
    public static boolean isOversized(String str, String b) {
        // Compares against twice the char count (UTF-16 bytes), so 32768 chars is the first
        // oversized length. Parameter b is ignored.
        return str != null && str.length() * 2 >= 65535;
    }

}

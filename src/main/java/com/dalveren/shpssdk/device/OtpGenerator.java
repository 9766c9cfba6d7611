/*
 * Computes numeric one-time codes from a key and a hex counter with an HMAC. The counter is padded
 * at the front, turned into bytes and hashed with the key, and four hash bytes chosen by the last
 * hash byte are reduced to the requested number of digits. generateDefaultCode and the two
 * variants differ only in the algorithm name they pass to generateCode, which does all the work.
 */
package com.dalveren.shpssdk.device;

import com.dalveren.shpssdk.codec.HexXorCodec;

import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class OtpGenerator {
    /**
     * The index is the digit count, so codeLength must be 0 to 8 or the lookup throws
     * ArrayIndexOutOfBoundsException.
     */
    private static final int[] powersOfTen = { 1, 10, 100, 1000, 10000, 100000, 1000000, 10000000, 100000000 };

    private OtpGenerator() {
    }


    public static String generateDefaultCode(String key, String counter, String length)
            throws UnsupportedEncodingException, InvalidKeyException, NoSuchAlgorithmException {
        return generateCode(key, counter, length, HexXorCodec.decodeXorHex("3E1B1414263D3747", "vvuwuuvvv"));
    }


    public static String generateCode(String key, String counter, String length, String algorithm)
            throws UnsupportedEncodingException, InvalidKeyException, NoSuchAlgorithmException {
        // length must be decimal text; otherwise parseInt throws NumberFormatException.
        int codeLength = Integer.parseInt(length);
        StringBuilder counterBuilder = new StringBuilder(counter);

        // Each pass either pads the counter at the front or, once it holds at least 16 characters,
        // computes and returns the code; that return is the only way out of the loop.
        while (true) {
            if (counterBuilder.length() >= 16) {
                // counter may hold only hex digits, or the BigInteger parse in hexToBytes throws
                // NumberFormatException.
                byte[] data = hexToBytes(counterBuilder.toString());
                byte[] keyBytes = key.getBytes(HexXorCodec.decodeXorHex("020313584F", "wwuuwwwuu"));
                byte[] hash = hmacDigest(algorithm, keyBytes, data);

                // The low four bits of the last hash byte give an offset of 0 to 15, and bytes
                // offset to offset+3 are read, so the hash must be at least 19 bytes long.
                int offset = hash[hash.length - 1] & 0xF;
                // Masking the first byte with 0x7F clears the sign bit, so value is never
                // negative; bytes 0x81 0x02 0x03 0x04 give 0x01020304 = 16909060.
                int value = ((hash[offset] & 0x7F) << 24)
                        | ((hash[offset + 1] & 0xFF) << 16)
                        | ((hash[offset + 2] & 0xFF) << 8)
                        | (hash[offset + 3] & 0xFF);
                // With codeLength 6, 16909060 % 1000000 = 909060.
                int code = value % powersOfTen[codeLength];

                StringBuilder otpBuilder = new StringBuilder(Integer.toString(code));
                // Results shorter than codeLength get the decoded pad string inserted at the front
                // until the result is at least codeLength characters long.
                while (otpBuilder.length() < codeLength) {
                    otpBuilder.insert(0, HexXorCodec.decodeXorHex("45", "uvvvvuvuv"));
                }

                return otpBuilder.toString();
            } else {
                counterBuilder.insert(0, HexXorCodec.decodeXorHex("46", "vuvwwvvwu"));
            }
        }
    }

    public static String generateCodeVariantA(String key, String counter, String length)
            throws UnsupportedEncodingException, InvalidKeyException, NoSuchAlgorithmException {
        return generateCode(key, counter, length, HexXorCodec.decodeXorHex("3D181614243D36404647", "uuwwwuwuw"));
    }

    public static String generateCodeVariantB(String key, String counter, String length)
            throws UnsupportedEncodingException, InvalidKeyException, NoSuchAlgorithmException {
        return generateCode(key, counter, length, HexXorCodec.decodeXorHex("3D181416253D37454243", "uuuuvuvww"));
    }


    /**
     * Builds a new Mac on each call, keys it with the raw key bytes under the decoded
     * key-algorithm name and hashes the message in one doFinal.
     */
    private static byte[] hmacDigest(String algorithm, byte[] key, byte[] message) throws InvalidKeyException, NoSuchAlgorithmException {
        Mac mac = Mac.getInstance(algorithm);
        SecretKeySpec secretKeySpec = new SecretKeySpec(key, HexXorCodec.decodeXorHex("243721", "vvvvuvuwu"));
        mac.init(secretKeySpec);
        return mac.doFinal(message);
    }


    private static byte[] hexToBytes(String hex) {
        BigInteger bigInteger = new BigInteger(HexXorCodec.decodeXorHex("4445", "uuwwvvwuv") + hex, 16);
        byte[] bytes = bigInteger.toByteArray();
        // Drop the leading byte that comes from the prefix
        byte[] result = new byte[bytes.length - 1];
        System.arraycopy(bytes, 1, result, 0, result.length);
        return result;
    }
}

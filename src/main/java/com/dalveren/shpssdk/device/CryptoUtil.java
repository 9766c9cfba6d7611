/*
 * Static helpers for hashing, symmetric encryption and decryption, Base64 and hex conversion, key
 * padding and a chained-XOR decode. getPublicKeyHash, digest and digestString hash bytes and
 * render the result through toHexString. encrypt and decrypt build the key and IV the same way:
 * the Base64 key is decoded and its first half becomes the IV. The class keeps no state, and the
 * algorithm and charset names all come from HexXorCodec.decodeXorHex.
 */
package com.dalveren.shpssdk.device;

import android.text.TextUtils;
import android.util.Base64;

import com.dalveren.shpssdk.codec.HexXorCodec;

import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.cert.X509Certificate;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * 公用方法抽取
 */
public class CryptoUtil {

    /**
     * 根据证书获取公钥hash值
     *
     * @param cert 证书
     * @return 公钥hash值
     */
    public static String getPublicKeyHash(X509Certificate cert) {
        // A null certificate, or an encoded key of 24 bytes or fewer, gives an empty string
        // instead of an exception.
        if (null == cert) {
            return "";
        }
        byte[] pubKeyBytes = cert.getPublicKey().getEncoded();
        if (null == pubKeyBytes || pubKeyBytes.length < 25) {
            return "";
        }
        // The first 24 bytes of the encoded key are skipped and only the rest is hashed; for
        // example, a 294-byte encoding gives keyLen 270, copied from index 24 to 293.
        int len = pubKeyBytes.length, keyLen = len - 24;
        // copy
        byte[] temp = new byte[keyLen];
        int index = 0;
        for (int i = 24; i < len; i++) {
            temp[index] = pubKeyBytes[i];
            index++;
        }
        MessageDigest md = null;
        // Any failure while getting or feeding the digest returns "" instead of throwing.
        try {
            md = MessageDigest.getInstance(HexXorCodec.decodeXorHex("",""));
            md.update(temp);
        } catch (Throwable e) {
            return "";
        }
        return toHexString(md.digest());
    }

    /**
     * 文本解密
     *
     * @param input 密文(Base64)
     * @param key   密钥(Base64)
     * @return 明文
     */
    public static String decrypt(String input, String key) throws InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        // An empty input or key returns "" before any Base64 or cipher work.
        if (TextUtils.isEmpty(input) || TextUtils.isEmpty(key)) {
            return "";
        }
        byte[] p = base64Decode(key);
        SecretKeySpec secretKeySpec = new SecretKeySpec(p, HexXorCodec.decodeXorHex("",""));
        byte[] input$ = base64Decode(input);
        // The IV is the first half of the decoded key bytes; a 32-byte key gives a 16-byte IV. If
        // the cipher rejects that length, the declared exception reaches the caller.
        byte[] tt = new byte[p.length / 2];
        System.arraycopy(p, 0, tt, 0, p.length / 2);
        IvParameterSpec ivParameterSpec = new IvParameterSpec(tt);
        Cipher cipher = Cipher.getInstance(HexXorCodec.decodeXorHex("",""));
        cipher.init(Cipher.DECRYPT_MODE, secretKeySpec, ivParameterSpec);
        // Padding or block-size errors from doFinal are not caught here. The plaintext bytes are
        // read as UTF-8.
        byte[] result2 = cipher.doFinal(input$);
        return new String(result2, StandardCharsets.UTF_8);
    }


    /**
     * Undoes a chained XOR. The loop runs from the last byte down to index 1 and XORs each byte
     * with its predecessor, which is still encoded at that point. The first byte is then XORed
     * with the key character at index k. For example, encoded bytes [a, b, c] become [a^key[k],
     * b^a, c^b]. Empty input fails at body[0], and k out of range also fails. Like any other
     * error, these print the trace and return null.
     */
    public static String xorDecode(String input, int k) {
        try {
            String key = HexXorCodec.decodeXorHex("","");
            byte[] body = Base64.decode(input, Base64.NO_WRAP);
            int len = body.length;
            char cr = key.charAt(k);
            for (int i = len - 1; i > 0; i--) {
                body[i] = (byte) (body[i] ^ body[i - 1]);
            }
            body[0] = (byte) (cr ^ body[0]);
            return new String(body, HexXorCodec.decodeXorHex("",""));
        } catch (Throwable t) {
            t.printStackTrace();

        }
        return null;
    }


    /**
     * Uses DEFAULT flags, so wrapped input is accepted, while base64Encode writes with NO_WRAP.
     * Malformed Base64 makes Base64.decode throw.
     */
    public static byte[] base64Decode(String input) {
        return Base64.decode(input, Base64.DEFAULT);
    }


    /**
     * 二进制转字符串
     */
    public static String toHexString(byte[] b) {
        // Each byte becomes hex text. A negative byte is shifted into 0..255 by adding 256, so -1
        // becomes 255 and prints "ff". A value below 0x10 gets a prefix from HexXorCodec before
        // its single hex digit, so byte 5 prints that prefix followed by "5".
        StringBuffer hexString = new StringBuffer();
        for (int i = 0; i < b.length; i++) {
            int plainText = b[i];
            if (plainText < 0) {
                plainText = plainText + 256;
            }

            if (plainText < 0x10) {
                hexString.append(HexXorCodec.decodeXorHex("",""));
            }

            hexString.append(Integer.toHexString(plainText));
        }
        return hexString.toString().toLowerCase();
    }


    /**
     * Hashes the raw bytes and returns "" if the algorithm lookup or hashing throws.
     */
    public static String digest(byte[] bijiecode) {

        try {
            MessageDigest md = MessageDigest.getInstance(HexXorCodec.decodeXorHex("",""));
            md.update(bijiecode);
            return toHexString(md.digest());
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return "";
    }

    public static String digestString(String passwordStr) {
        // A null or empty password gives "", and so does a failure to encode it with the charset
        // named by HexXorCodec.
        if (!TextUtils.isEmpty(passwordStr)) {
            try {

                byte[] bs = passwordStr.getBytes(HexXorCodec.decodeXorHex("",""));
                return digest(bs);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        return "";
    }


    /**
     * Keys of at least blockSize characters are cut to blockSize. Shorter keys are extended by
     * cycling through dic. For example, key "abc", dic "xy" and blockSize 6 give "abcxyx". An
     * empty key returns null, and an empty dic is replaced by a default from HexXorCodec. The
     * bytes come from the platform default charset, so non-ASCII characters can yield more than
     * blockSize bytes.
     */
    public static byte[] padKey(String key, String dic, int blockSize) {
        if (TextUtils.isEmpty(key)) {
            return null;
        }
        int len = key.length();
        String source;
        if (len >= blockSize) {
            source = key.substring(0, blockSize);
        } else {
            if (TextUtils.isEmpty(dic)) {
                dic = HexXorCodec.decodeXorHex("","");
            }
            StringBuilder builder = new StringBuilder(key);
            final int dicLen = dic.length();
            int index = 0;
            for (int i = key.length(); i < blockSize; i++) {
                builder.append(dic.charAt(index % dicLen));
                index++;
            }
            source = builder.toString();
        }
        return source.getBytes();
    }


    public static String base64Encode(byte[] src) {
        return Base64.encodeToString(src, Base64.NO_WRAP);
    }

    /**
     * Derives the key and the half-length IV exactly as decrypt does. The input is encoded as
     * UTF-8 and the ciphertext is returned as NO_WRAP Base64. An empty input or key returns "".
     */
    public static String encrypt(String input, String key) throws InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        if (TextUtils.isEmpty(input) || TextUtils.isEmpty(key)) {
            return "";
        }
        byte[] p = base64Decode(key);
        SecretKeySpec secretKeySpec = new SecretKeySpec(p, HexXorCodec.decodeXorHex("",""));
        byte[] input$ = input.getBytes(StandardCharsets.UTF_8);
        byte[] tt = new byte[p.length / 2];
        System.arraycopy(p, 0, tt, 0, p.length / 2);
        IvParameterSpec ivParameterSpec = new IvParameterSpec(tt);
        Cipher cipher = Cipher.getInstance(HexXorCodec.decodeXorHex("",""));
        cipher.init(Cipher.ENCRYPT_MODE, secretKeySpec, ivParameterSpec);
        byte[] result2 = cipher.doFinal(input$);
        return base64Encode(result2);
    }
}

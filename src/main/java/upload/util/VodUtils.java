/*
 * Base64-decodes and AES-decrypts text with a string key, and builds fixed-width VOD identifiers
 * from a number.
 */
package upload.util;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class VodUtils {
    public static String decryptAes(String decryStr, String secret) {
        try {
            // The key is the UTF-8 bytes of secret, so it must be 16, 24 or 32 bytes long. Any
            // other length makes init throw and the method return null. Bad Base64, wrong padding
            // or a null argument also return null.
            byte[] raw = secret.getBytes("utf-8");
            SecretKeySpec skeySpec = new SecretKeySpec(raw, "AES");
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            IvParameterSpec iv = new IvParameterSpec("1234567887654321".getBytes());

            cipher.init(Cipher.DECRYPT_MODE, skeySpec, iv);

            byte[] encrypted1 = Base64.decode(decryStr.getBytes(), Base64.DEFAULT);
            try {
                byte[] original = cipher.doFinal(encrypted1);
                // The plaintext bytes become a String in the platform default charset.
                String originalString = new String(original);
                return originalString;
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return null;
    }

    public static String generateVodId(int num) {
        String vodId = "vendor_vod_";
        String fileIndex = num + "";

        int length = 16;
        int prefixLength = 11;

        // Zeros pad the 11-character prefix plus the number to 16 characters. num 7 gives
        // "vendor_vod_00007" and num 12345 needs no padding. Six or more digits make the id longer
        // than 16.
        for (int index = 0; index < length - fileIndex.length() - prefixLength; index++) {
            vodId += "0";
        }
        vodId += fileIndex;
        return vodId;
    }
}

/*
 * Decrypts Base64 AES/CBC/PKCS5 ciphertext using the UTF-8 bytes of a password as the key, and
 * formats an integer host into a fixed-width vendor id.
 */
package app.video.upload;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class VodCryptoUtils {

  /**
   * Any failure yields null rather than an exception. This covers a password whose byte length is
   * not a valid AES key size, bad Base64 and bad padding.
   */
  static public String decryptAes(String data, String password) throws Exception {
    try {
      byte[] passwordBytes = password.getBytes("utf-8");
      SecretKeySpec skeySpec = new SecretKeySpec(passwordBytes, "AES");


      String key = "1234567887654321";
      Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
      cipher.init(Cipher.DECRYPT_MODE, skeySpec, new IvParameterSpec(key.getBytes()));

      byte[] dataBytes = Base64.decode(data.getBytes(), Base64.DEFAULT);
      try {
        byte[] original = cipher.doFinal(dataBytes);
        return new String(original);
      } catch (Exception ex) {
        ex.printStackTrace();
        return null;
      }
    } catch (Exception e) {
      e.printStackTrace();
      return null;
    }
  }

  static public String buildVodId(int vodhost) {
    String vodid = vodhost + "";
    // Pads the id to 16 characters in total. For example, 42 gives count 3 and "vendor_vod_00042",
    // while ids of five or more digits get no padding.
    int count = 16 - vodid.length() - 11;
    String header = "vendor_vod_";
    for (int i = 0; i < count; i++) {
      header += "0";
    }
    header += vodid;
    return header;
  }
}

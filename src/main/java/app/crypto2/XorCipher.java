/*
 * XORs bytes with a repeating string key. decrypt decodes its input with StringCodec.decode, mode
 * 2, XORs the bytes with the key, and reads the result as UTF-8, or as the platform charset if
 * UTF-8 is unsupported.
 */
package app.crypto2;

import java.io.UnsupportedEncodingException;

import codec.StringCodec;

public final class XorCipher {
    public static byte[] xor(byte[] b1, String b2) {
        // b1 is changed in place. i2 wraps to 0 at the key length, so a 3-char key applies chars
        // 0,1,2,0,1… An empty key makes charAt(0) throw once b1 is non-empty. Only the low 8 bits
        // of each char matter.
        for (int i1 = 0, n1 = b1.length, j1 = b2.length(), i2 = 0; i1 < n1; i2++, i1++) {
            if (i2 >= j1) i2 = 0;
            b1[i1] = (byte) (b1[i1] ^ b2.charAt(i2));
        }
        return b1;
    }

    public String decrypt(String _k, String _key) {
        String _st;
        try {
            _st = new String(xor(StringCodec.decode(_k, 2), _key), "UTF-8");
        } catch (UnsupportedEncodingException ue) {
            _st = new String(xor(StringCodec.decode(_k, 2), _key));
        }

        return _st;
    }
}

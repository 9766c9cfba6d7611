/*
 * Builds a SHA256withRSA signer over the app's keystore private key and uses it to sign a
 * timestamp string, returning the signature as single-line Base64. createSignature must run first,
 * and its result (possibly null) is what signTimestamp takes. Each step logs and returns null on
 * failure.
 */
package app.biometric2;

import android.os.Build;
import android.util.Base64;
import android.util.Log;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.SignatureException;

import logging.BioLogger;

@RequiresApi(api = Build.VERSION_CODES.M)
public class BiometricSignatureUtils {

    private static final String TAG = "biometric_signature";

    @Nullable
    public static Signature createSignature(String appId) throws InvalidKeyException {
        // KeyPermanentlyInvalidatedException from getPrivateKey is a subclass of
        // InvalidKeyException, so it passes out through this method's throws clause, as do key
        // failures from initSign.
        PrivateKey privateKey = BiometricKeyManager.getPrivateKey(appId);
        if (privateKey == null) {
            BioLogger.log(Log.WARN, TAG, "private key null");
            return null;
        }
        try {
            Signature signature = Signature.getInstance("SHA256withRSA");
            signature.initSign(privateKey);
            return signature;
        } catch (NoSuchAlgorithmException e) {
            BioLogger.log(Log.WARN, TAG, e.toString());
        }
        return null;
    }

    @Nullable
    public static String signTimestamp(@Nullable Signature signature, long timestamp) {
        // -1 means no timestamp. A null signature from createSignature also ends here with null.
        if (signature == null || timestamp == -1) {
            return null;
        }

        try {
            // For timestamp 1234, the signed data is the bytes of "timestamp=1234".
            signature.update(("timestamp=" + timestamp).getBytes());
            byte[] result = signature.sign();
            return Base64.encodeToString(result, Base64.NO_WRAP);
        } catch (SignatureException e) {
            BioLogger.log(Log.WARN, TAG, e.toString());
        }
        return null;
    }
}

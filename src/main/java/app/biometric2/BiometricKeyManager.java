/*
 * Manages one RSA signing key pair per app id in the Android Keystore. createKeyAsync checks that
 * the keystore opens, then hands generateKeyPair to ExecutorUtils. generateKeyPair builds a
 * 2048-bit key that needs user authentication and posts either the Base64 public key or a failure
 * to the callback through UiExecutor. getPrivateKey and deleteKey reopen the keystore on each call
 * and find the entry through getKeyAlias, so the same app id must reach all of them. Errors are
 * logged through BioLogger and become null results or a -1 error callback instead of being thrown.
 */
package app.biometric2;

import android.os.Build;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyPermanentlyInvalidatedException;
import android.security.keystore.KeyProperties;
import android.util.Base64;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import com.dalveren.dalnezo.auth.auth.model.param.ICallback;
import com.ixbevo.basesdk.util.ExecutorUtils;

import java.io.IOException;
import java.security.InvalidAlgorithmParameterException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.PrivateKey;
import java.security.ProviderException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;
import java.security.interfaces.RSAKey;

import app.sdk.util.UiExecutor;

import logging.BioLogger;

public class BiometricKeyManager {

    private static final String TAG = "biometric_key";

    @Nullable
    public static KeyStore getKeyStore() {
        try {
            // The instance cannot be queried until load(null) has run. A new loaded instance is
            // returned on every call, so nothing is cached between methods.
            KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");
            keyStore.load(null);
            return keyStore;
        } catch (KeyStoreException | IOException | NoSuchAlgorithmException | CertificateException e) {
            // Any failure to open or load is logged and returned as null, and each caller in this
            // class checks for null before use.
            BioLogger.log(Log.ERROR, TAG, e.toString());
            return null;
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    public static void createKeyAsync(@NonNull String appUid, @NonNull final ICallback<String> callback){

        BioLogger.log(Log.INFO, TAG, "biometric_key: create key start 1");

        // A null callback ends the call silently: no key is generated and nothing is reported.
        if (callback == null) {
            return;
        }

        // This check runs on the calling thread, so an unusable keystore is reported at once with
        // code -1 before any work is queued. The store opened here is not reused.
        if (getKeyStore() == null) {
            callback.onError(-1, "keyStore is null");
            return;
        }

        // The outcome reaches the callback later from generateKeyPair, never from this method
        // directly.
        ExecutorUtils.execute(() -> generateKeyPair(appUid, callback));
    }
    public static PrivateKey getPrivateKey(@NonNull String appUid) throws KeyPermanentlyInvalidatedException {

        KeyStore keyStore = getKeyStore();

        if (keyStore != null) {
            try {
                // AndroidKeyStore entries take no password, hence the null. An absent alias yields
                // null, which is returned as is.
                PrivateKey privateKey = (PrivateKey) keyStore.getKey(getKeyAlias(appUid), null);
                if (privateKey != null) {
                    // The cast relies on the alias holding an RSA key, which is what
                    // generateKeyPair creates.
                    String modulus = ((RSAKey)privateKey).getModulus().toString();
                    BioLogger.log(Log.INFO, TAG, String.format("biometric_key: get private key : %s", modulus));
                }
                return privateKey;
            } catch (KeyStoreException | NoSuchAlgorithmException | UnrecoverableKeyException e) {
                BioLogger.log(Log.ERROR, TAG, e.toString());
            }
        }
        // Reached when the keystore could not be opened or the lookup threw.
        return null;
    }

    public static void generateKeyPair(@NonNull String appUid, ICallback callback) {
        try {
            BioLogger.log(Log.INFO, TAG,"biometric_key: create key start");

            String alias = getKeyAlias(appUid);

            // RSA signing key that can only be used after user authentication
            KeyPairGenerator keyPairGenerator = KeyPairGenerator.getInstance(KeyProperties.KEY_ALGORITHM_RSA, "AndroidKeyStore");
            // The key is sign-only and uses SHA-256 with PKCS#1 padding, matching the
            // SHA256withRSA Signature that BiometricSignatureUtils builds on it.
            KeyGenParameterSpec keyGenParameterSpec = new KeyGenParameterSpec.Builder(alias,
                    KeyProperties.PURPOSE_SIGN)
                    .setKeySize(2048)
                    .setBlockModes(KeyProperties.BLOCK_MODE_CBC)
                    .setDigests(KeyProperties.DIGEST_SHA256)
                    .setSignaturePaddings(KeyProperties.SIGNATURE_PADDING_RSA_PKCS1)
                    .setUserAuthenticationRequired(true)
                    .build();
            keyPairGenerator.initialize(keyGenParameterSpec);
            KeyPair keyPair = keyPairGenerator.generateKeyPair();

            // getEncoded gives the standard X.509 encoding of the public key. NO_WRAP keeps the
            // Base64 on one line instead of breaking it every 76 characters.
            String publicKey = Base64.encodeToString(keyPair.getPublic().getEncoded(), Base64.NO_WRAP);
            BioLogger.log(Log.INFO, TAG,String.format("biometric_key: create key success, public key %s", publicKey));
            UiExecutor.getInstance().post(() -> notifySuccess(callback, publicKey));
            // Returning here skips the failure post below, so each call posts exactly one outcome.
            return;

        } catch (NoSuchAlgorithmException | NoSuchProviderException | InvalidAlgorithmParameterException | ProviderException e) {
            // Provider and parameter problems are logged as warnings and anything else as an
            // error. Both paths fall through to the same failure notification.
            BioLogger.log(Log.WARN, TAG, e.toString());
        } catch (Exception e) {
            BioLogger.log(Log.ERROR, TAG, e.toString());
        }

        UiExecutor.getInstance().post(() -> notifyFailure(callback));
    }

    public static void deleteKey(String appId) {
        KeyStore keyStore = getKeyStore();
        if(keyStore != null) {
            try {
                // appId must be the id the key was created with, since the alias is derived from
                // it the same way.
                keyStore.deleteEntry(getKeyAlias(appId));
                BioLogger.log(Log.INFO, TAG, "biometric_key: clear key success");
            } catch (KeyStoreException e) {
                BioLogger.log(Log.ERROR, TAG, e.toString());
            }
        }
    }

    public static String getKeyAlias(String appUid) {
        // For example, appUid "42" gives alias "touch_id_42", and a null appUid gives
        // "touch_id_null" by string concatenation.
        return "touch_id_" + appUid;
    }

    public static void notifySuccess(ICallback callback, String publicKey) {
        callback.onSuccess(publicKey);
    }

    public static void notifyFailure(ICallback callback) {
        // Every failure reports code -1 with this same message, whatever exception caused it.
        callback.onError(-1, "public key is null");
    }
}

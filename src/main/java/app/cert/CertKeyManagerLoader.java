/*
 * Loads a client-certificate key manager from a BKS keystore file. loadKeyManager opens the file
 * and loads it with the given password. createKeyManager then builds an X509 KeyManagerFactory
 * over that keystore and returns the factory's first manager if it is an X509KeyManager. Checked
 * failures from either step go to ErrorReporter and become a null result rather than an exception.
 */
package app.cert;

import androidx.annotation.Nullable;

import app.logging5.ErrorReporter;
import http.headers.StringUtils;

import java.io.FileInputStream;
import java.io.IOException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;

import javax.net.ssl.KeyManager;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.X509KeyManager;

public class CertKeyManagerLoader {
    @Nullable
    public X509KeyManager loadKeyManager(String keyFile, String keyPassword) {
        // An empty or missing path means no client certificate is configured, so null is returned
        // before the filesystem is touched.
        if (StringUtils.isEmpty(keyFile)) return null;
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(keyFile);
            final KeyStore keyStore = KeyStore.getInstance("BKS");
            // keyPassword must not be null here, because toCharArray is called on it directly;
            // only createKeyManager swaps a null password for an empty one.
            keyStore.load(fis, keyPassword.toCharArray());
            // The same password both opens the store and recovers its private keys.
            return createKeyManager(keyStore, keyPassword);
        } catch (KeyStoreException | CertificateException | NoSuchAlgorithmException | IOException e) {
            ErrorReporter.reportException(e);
            return null;
        } finally {
            // The stream is closed on success and on failure alike; a close error is ignored
            // because the result is already decided.
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException ex) {
                }
            }
        }
    }

    @Nullable
    public final X509KeyManager createKeyManager(@Nullable KeyStore keyStore, String keyPassword) {
        try {
            final KeyManagerFactory keyManagerFactory =
                    KeyManagerFactory.getInstance("X509");
            // A null password becomes an empty char array, so the factory is initialised with an
            // empty password.
            if (keyPassword == null) {
                keyPassword = "";
            }

            keyManagerFactory.init(keyStore, keyPassword.toCharArray());
            KeyManager[] managers = keyManagerFactory.getKeyManagers();
            // Only the first manager is considered; an empty array or a non-X509 first entry falls
            // through to null.
            if (managers.length > 0 && (managers[0] instanceof X509KeyManager)) {
                return (X509KeyManager) managers[0];
            }
        } catch (NoSuchAlgorithmException | UnrecoverableKeyException | KeyStoreException e) {
            ErrorReporter.reportException(e);
        }
        return null;
    }
}

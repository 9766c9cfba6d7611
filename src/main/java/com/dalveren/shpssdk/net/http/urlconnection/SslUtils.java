/*
 * Builds TLS contexts and socket factories, including one that pins server public keys per host.
 * The static helpers load a key store file and build an SSLContext from it, with both client-key
 * and trust material. An instance holds an optional socket factory, set directly or by init; init
 * pairs the given key managers with a HostTrustManager. getSocketFactory falls back to a single
 * lazily created wrapper around the platform default factory. Each factory produced here is
 * wrapped in TlsSocketFactory.
 */
package com.dalveren.shpssdk.net.http.urlconnection;

import android.text.TextUtils;

import com.dalveren.shpssdk.codec.HexXorCodec;
import com.dalveren.shpssdk.device.CryptoUtil;

import java.io.FileInputStream;
import java.io.IOException;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManager;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public final class SslUtils {

    public static final String SSL_NAME = HexXorCodec.decodeXorHex("263D38263330293F232125242924303C323421", "uuwvvuvww");

    /**
     * KeyStore type used by loadKeyStore.
     */
    public static final String KEYSTORE_TYPE = HexXorCodec.decodeXorHex("3F3E25", "uuvvvvwww");

    /**
     * Protocol name passed to SSLContext.getInstance by both context builders.
     */
    public static final String SSL_PROTOCOL = HexXorCodec.decodeXorHex("233B24", "wwwwwuvww");

    public static final String SSL_CODE = HexXorCodec.decodeXorHex("2D5B42474C", "uuwwuwvvw");

    public static final String SSL_LABEL = HexXorCodec.decodeXorHex("253F375A444041", "vwvwvuwuu");

    /**
     * Shared by all instances and created once, on first need; socketFactory, when set, takes
     * precedence over it.
     */
    private static SSLSocketFactory sharedSocketFactory;
    private SSLSocketFactory socketFactory;

    /**
     * Wraps the platform default HTTPS socket factory once and returns that same wrapper on later
     * calls.
     */
    private synchronized SSLSocketFactory createDefaultSocketFactory() {
        if (sharedSocketFactory == null) {
            sharedSocketFactory = new TlsSocketFactory(HttpsURLConnection.getDefaultSSLSocketFactory());
        }
        return sharedSocketFactory;
    }


    // The key store at certPath is opened with password; password also serves as the key password.
    public static SSLContext createSslContext(String password, String certPath, String trustPassword)
        throws IOException, KeyManagementException, KeyStoreException, NoSuchAlgorithmException,
        UnrecoverableKeyException, CertificateException {

        KeyManagerFactory keyManagerFactory = KeyManagerFactory.getInstance(
            KeyManagerFactory.getDefaultAlgorithm());
        KeyStore keyStore = loadKeyStore(certPath, password);
        keyManagerFactory.init(keyStore, password.toCharArray());

        TrustManagerFactory trustManagerFactory =
            TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        // Both stores come from the same file at certPath: it is opened once with password for the
        // client keys and again with trustPassword for the trust anchors.
        KeyStore trustKeyStore = loadKeyStore(certPath, trustPassword);
        trustManagerFactory.init(trustKeyStore);

        SSLContext sslContext = SSLContext.getInstance(SSL_PROTOCOL);
        // A null SecureRandom lets the context use its default source of randomness.
        sslContext.init(keyManagerFactory.getKeyManagers(), trustManagerFactory.getTrustManagers(), null);

        return sslContext;
    }

    public static KeyStore loadKeyStore(String certPath, String password) throws IOException, KeyStoreException, NoSuchAlgorithmException, CertificateException {
        KeyStore keyStore = KeyStore.getInstance(KEYSTORE_TYPE);
        // The finally block closes the file even when load fails, for example on a wrong password;
        // password must be non-null because toCharArray is called on it.
        FileInputStream stream = new FileInputStream(certPath);
        try {
            keyStore.load(stream, password.toCharArray());
        } finally {
            stream.close();
        }
        return keyStore;
    }

    public void setSocketFactory(SSLSocketFactory factory) {
        socketFactory = factory;
    }

    public SSLSocketFactory getSocketFactory() {
        // If setSocketFactory was given null, or was never called, the shared default factory is
        // returned.
        return socketFactory == null ? createDefaultSocketFactory() : socketFactory;
    }

    public void init(HashMap<String, String> pins, KeyManager[] keyManagers) {
        try {
            SSLContext sslContext = SSLContext.getInstance(SSL_PROTOCOL);
            // Each key of pins becomes a host pattern and each value the expected public-key hash
            // for it.
            TrustManager[] tm = new TrustManager[]{new HostTrustManager(pins)};
            sslContext.init(keyManagers, tm, new java.security.SecureRandom());
            socketFactory = new TlsSocketFactory(sslContext.getSocketFactory());
        } catch (Throwable e) {
            // Any failure is printed and swallowed, leaving socketFactory unchanged, so
            // getSocketFactory may still return the default factory.
            e.printStackTrace();
        }
    }

    /**
     * Trust manager that combines platform chain validation with optional public-key pinning; each
     * HostEntry holds one pattern and fingerprint pair.
     */
    public static class HostTrustManager implements X509TrustManager {

        private List<HostEntry> entries = new ArrayList<>();

        public class HostEntry {
            public String pattern;
            public String fingerprint;
        }

        public HostTrustManager(HashMap<String, String> pins) {
            // A null or empty map leaves no entries, so checkServerTrusted then applies only the
            // platform check.
            if (null != pins && pins.size() > 0) {
                Set set = pins.entrySet();
                Iterator iterator = set.iterator();
                while (iterator.hasNext()) {
                    Map.Entry<String, String> entry = (Map.Entry<String, String>) iterator.next();
                    HostEntry hostEntry = new HostEntry();
                    hostEntry.pattern = entry.getKey();
                    hostEntry.fingerprint = entry.getValue();
                    entries.add(hostEntry);
                }
            }
        }

        @Override
        public void checkClientTrusted(X509Certificate[] chain, String authType) {
        }

        /**
         * True when at least one entry has a non-empty fingerprint; entries with only a pattern do
         * not count.
         */
        private boolean hasPins() {
            for (HostEntry hostEntry : entries) {
                if (!TextUtils.isEmpty(hostEntry.fingerprint)) {
                    return true;
                }
            }
            return false;
        }

        /**
         * Initialising with a null KeyStore selects the platform's default trust anchors; a new
         * factory is built on every call and its first X509TrustManager is returned, otherwise
         * CertificateException is thrown.
         */
        private static X509TrustManager platformTrustManager() throws CertificateException {
            try {
                TrustManagerFactory factory =
                    TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
                factory.init((KeyStore) null);
                for (TrustManager manager : factory.getTrustManagers()) {
                    if (manager instanceof X509TrustManager) {
                        return (X509TrustManager) manager;
                    }
                }
            } catch (NoSuchAlgorithmException | KeyStoreException e) {
                throw new CertificateException(e);
            }
            throw new CertificateException();
        }

        // Validates the chain against the platform trust store, then rejects it when at least
        // one pinned entry was checked and none matched.
        @Override
        public void checkServerTrusted(X509Certificate[] chain, String authType)
                throws CertificateException {
            // A platform failure throws here before pinning is looked at, so a matching pin cannot
            // make a chain the platform rejects pass.
            platformTrustManager().checkServerTrusted(chain, authType);
            boolean flag = true;
            boolean matched = false;
            boolean pinChecked = false;
            try {
                // Only the leaf certificate is examined: its subject DN, and the hash that
                // CryptoUtil computes from its public key.
                String commonName = chain[0].getSubjectDN().getName();
                String fingerprint = CryptoUtil.getPublicKeyHash(chain[0]);
                for (HostEntry hostEntry : entries) {
                    if (TextUtils.isEmpty(hostEntry.fingerprint)) {
                        continue;
                    }
                    // Host matching is a case-insensitive substring test on the whole subject DN,
                    // and the fingerprint test is case-insensitive equality; for example, pattern
                    // example with fingerprint AB12 matches a leaf with subject CN=api.example.com
                    // whose hash is ab12.
                    if (!TextUtils.isEmpty(commonName)
                            && !TextUtils.isEmpty(hostEntry.pattern)
                            && commonName.toLowerCase().contains(hostEntry.pattern.toLowerCase())
                            && !TextUtils.isEmpty(fingerprint)
                            && !TextUtils.isEmpty(hostEntry.fingerprint)
                            && TextUtils.equals(fingerprint.toLowerCase(),
                            hostEntry.fingerprint.toLowerCase())) {
                        matched = true;
                        break;
                    }
                    // Each fingerprinted entry that fails counts as checked, including one whose
                    // pattern names another host, so a chain that matches no entry is rejected
                    // even when its own host has no pin.
                    pinChecked = true;
                }
                if (!matched) {
                    flag = pinChecked;
                }
            } catch (Throwable e) {
                e.printStackTrace();
                // If the failure comes before any entry is compared, the chain is rejected
                // whenever an entry with a fingerprint is configured.
                flag = pinChecked || hasPins();
            }
            // The chain is accepted when an entry matched or when no fingerprinted entry was
            // compared.
            if (flag && !matched) {
                throw new CertificateException(
                    HexXorCodec.decodeXorHex("1F1B01171B1F13550713040213040298C9EF253D38263233283D212225242925333D303622",
                        "vuwvwvwuu")
                );
            }
        }

        @Override
        public X509Certificate[] getAcceptedIssuers() {
            // An empty array reports no preferred issuers.
            return new X509Certificate[0];
        }
    }
}

/*
 * Process-wide holder of a swappable X509KeyManager behind a fixed proxy. TLS setup can install
 * the proxy from getKeyManager once, and setDelegate, which CertManager calls, can later replace
 * the real manager. Each proxy method reads the delegate once and, if it is null, reports no key
 * material: null aliases and keys, and empty arrays for chains and alias lists.
 */
package app.cert;

import java.net.Socket;
import java.security.Principal;
import java.security.PrivateKey;
import java.security.cert.X509Certificate;

import javax.net.ssl.X509KeyManager;

public class KeyManagerDelegate {
    public volatile static KeyManagerDelegate instance;
    /**
     * Null until setDelegate runs; volatile so a new manager is visible to handshake threads.
     */
    public volatile X509KeyManager delegate = null;

    public static KeyManagerDelegate getInstance() {
        if (instance == null) {
            synchronized (KeyManagerDelegate.class) {
                if (instance == null) {
                    instance = new KeyManagerDelegate();
                }
            }
        }
        return instance;
    }

    public final X509KeyManager proxy = new X509KeyManager() {
        @Override
        public String chooseClientAlias(String[] keyTypes, Principal[] issuers, Socket socket) {
            // Read once into a local, so a concurrent setDelegate cannot change the field between
            // the null check and the call.
            final X509KeyManager p = delegate;
            if (p != null) {
                return p.chooseClientAlias(keyTypes, issuers, socket);
            }
            return null;
        }

        @Override
        public String chooseServerAlias(String keyType, Principal[] issuers, Socket socket) {
            final X509KeyManager p = delegate;
            if (p != null) {
                return p.chooseServerAlias(keyType, issuers, socket);
            }
            return null;
        }

        @Override
        public X509Certificate[] getCertificateChain(String alias) {
            final X509KeyManager p = delegate;
            if (p != null) {
                return  p.getCertificateChain(alias);
            }
            // With no delegate, an empty chain is returned rather than null.
            return new X509Certificate[0];
        }

        @Override
        public String[] getClientAliases(String keyType, Principal[] issuers) {
            final X509KeyManager p = delegate;
            if (p != null) {
                return p.getClientAliases(keyType, issuers);
            }
            return new String[0];
        }

        @Override
        public PrivateKey getPrivateKey(String alias) {
            final X509KeyManager p = delegate;
            if (p != null) {
                return p.getPrivateKey(alias);
            }
            return null;
        }

        @Override
        public String[] getServerAliases(String keyType, Principal[] issuers) {
            final X509KeyManager p = delegate;
            if (p != null) {
                return p.getServerAliases(keyType, issuers);
            }
            return new String[0];
        }
    };

    /**
     * Returns the same proxy every time, so it can be installed before any delegate exists.
     */
    public X509KeyManager getKeyManager() {
        return proxy;
    }

    public void setDelegate(X509KeyManager delegate) {
        this.delegate = delegate;
    }
}

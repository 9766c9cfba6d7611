/*
 * Routes each trust check to a per-host X509TrustManager. addTrustManager registers hosts;
 * CertManager registers one per configured host. The routing manager looks in the presented chain
 * for a subject alternative name equal to a registered host and uses that host's manager. If none
 * matches, it uses the platform default manager, which is built lazily and cached. Routing keys on
 * names inside the certificate, not on the host the connection was opened to.
 */
package app.cert;

import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public class TrustManagerRouter {
    /**
     * ConcurrentHashMap lets registration run while handshakes read; a null host or manager makes
     * put throw NullPointerException.
     */
    public final Map<String, X509TrustManager> trustManagers;
    public final X509TrustManager routingTrustManager;
    private volatile X509TrustManager platformTrustManager;

    /**
     * Holder idiom: the JVM creates the instance lazily and once, on the first getInstance call.
     */
    public static final class InstanceHolder {
        public static final TrustManagerRouter instance = new TrustManagerRouter();

        public static TrustManagerRouter getInstance() {
            return instance;
        }
    }

    public static TrustManagerRouter getInstance() {
        return InstanceHolder.getInstance();
    }

    public TrustManagerRouter() {
        this.trustManagers = new ConcurrentHashMap<>();
        this.routingTrustManager = new X509TrustManager() {
            @Override
            public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
                String host = findHostName(chain);
                X509TrustManager trustManager = trustManagers.get(host);
                // findHostName returns an empty string when nothing matches, which finds no entry
                // unless an empty host was registered. The platform manager is then used.
                if (trustManager == null) {
                    trustManager = getPlatformTrustManager();
                }
                trustManager.checkClientTrusted(chain, authType);
            }

            @Override
            public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
                String host = findHostName(chain);
                X509TrustManager trustManager = trustManagers.get(host);
                if (trustManager == null) {
                    trustManager = getPlatformTrustManager();
                }
                trustManager.checkServerTrusted(chain, authType);
            }

            @Override
            public X509Certificate[] getAcceptedIssuers() {
                // Merges issuers from the registered managers only; the platform default's issuers
                // are not included.
                List<X509Certificate> allAcceptedIssuers = new ArrayList<>();
                for (X509TrustManager tm : trustManagers.values()) {
                    allAcceptedIssuers.addAll(Arrays.asList(tm.getAcceptedIssuers()));
                }
                return allAcceptedIssuers.toArray(new X509Certificate[allAcceptedIssuers.size()]);
            }
        };
    }

    /**
     * Concurrent first calls may each build a factory; the last assignment is the one cached.
     */
    private X509TrustManager getPlatformTrustManager() throws CertificateException {
        X509TrustManager tm = platformTrustManager;
        if (tm != null) {
            return tm;
        }
        try {
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // A null KeyStore initialises the factory with the platform's default trusted CAs.
            factory.init((KeyStore) null);
            for (TrustManager candidate : factory.getTrustManagers()) {
                if (candidate instanceof X509TrustManager) {
                    platformTrustManager = (X509TrustManager) candidate;
                    return platformTrustManager;
                }
            }
        } catch (NoSuchAlgorithmException | KeyStoreException e) {
            // Failures are wrapped as CertificateException, the only checked type the check
            // methods declare.
            throw new CertificateException(e);
        }
        // Reached when the factory returned no X509TrustManager at all.
        throw new CertificateException("No default X509TrustManager available");
    }

    /**
     * Scans certificates in chain order and each certificate's SAN entries in order, returning the
     * first value that is a registered host. For example, a leaf listing "host-b" then "host-a",
     * with only "host-a" registered, yields "host-a". Any parsing exception is printed, and the
     * method returns an empty string.
     */
    public final String findHostName(X509Certificate[] chain) {
        if (chain != null && chain.length > 0) {
            try {
                for (X509Certificate cert : chain) {
                    final Collection<List<?>> subjectAlternativeNames = cert.getSubjectAlternativeNames();
                    if (subjectAlternativeNames != null) {
                        for (List<?> alternativeName : subjectAlternativeNames) {
                            // Each SAN entry is a [type, value] list; String.valueOf turns a
                            // non-string value into text that will not equal a host name.
                            String hostName = String.valueOf(alternativeName.get(1));
                            if (trustManagers.containsKey(hostName)) {
                                return hostName;
                            }
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return "";
    }

    public void addTrustManager(String hostName, X509TrustManager trustManager) {
        this.trustManagers.put(hostName, trustManager);
    }

    public X509TrustManager getRoutingTrustManager() {
        return routingTrustManager;
    }
}

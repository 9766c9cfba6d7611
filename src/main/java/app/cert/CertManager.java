/*
 * Singleton that, once init has run, loads the app's client certificate into a key manager and
 * builds one trust manager per configured server host. It then registers them with the
 * process-wide KeyManagerDelegate and TrustManagerRouter. init stores the application context and
 * the gateway's NetworkConfigService, sets initialized and calls injectSslManagers, all under
 * lock. Every guarded lookup calls checkInitialized first and throws IllegalStateException before
 * init. The key manager is wrapped in one KeyManagerProxy that is kept, so later loads swap its
 * delegate instead of replacing the object already handed out.
 */
package app.cert;

import android.content.Context;
import android.os.Build;
import android.util.Pair;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ixbevo.network.gateway.api.SppGatewayManager;

import logging.Logger2;
import http.headers.StringUtils;
import netconfig.AppCertConfig;
import netconfig.NetworkConfigService;

import java.net.Socket;
import java.security.Principal;
import java.security.PrivateKey;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.net.ssl.X509KeyManager;
import javax.net.ssl.X509TrustManager;

import org.jetbrains.annotations.NotNull;

public class CertManager {
    private static final String TAG = "CertManager";
    /**
     * Double-checked locking: volatile makes sure other threads see a fully constructed instance.
     */
    public static volatile CertManager instance;
    /**
     * Static flag set inside init just before injectSslManagers, so the checkInitialized calls
     * made during injection pass.
     */
    public volatile static boolean initialized;
    public final Object lock = new Object();
    public NetworkConfigService certConfigManager;
    public Context appContext;
    public KeyManagerProxy keyManagerProxy;

    public static CertManager getInstance() {
        if (instance == null) {
            synchronized (CertManager.class) {
                if (instance == null) {
                    instance = new CertManager();
                }
            }
        }
        return instance;
    }

    /**
     * If another thread is inside init, the second read blocks on lock until init finishes, then
     * sees the flag already set.
     */
    public final void checkInitialized() {
        if (!initialized) {
            synchronized (lock) {
                if (!initialized) {
                    throw new IllegalStateException("CertManager must init first!");
                }
            }
        }
    }

    /**
     * Not guarded by checkInitialized, so certConfigManager must already be set. Returns null when
     * there is no cert config or file path; the loader can also return null.
     */
    public final X509KeyManager createKeyManager() {
        final AppCertConfig appCertConfig = certConfigManager.getAppCertConfig();
        if (appCertConfig == null) {
            Logger2.debug(TAG,  "[createKeyManager] app cert config is null.");
            return null;
        }
        String certPath = appCertConfig.getFilePath();
        if (StringUtils.isEmpty(certPath)) {
            Logger2.debug(TAG,  "[createKeyManager] filePath is null.");
            return null;
        }
        Logger2.debug(TAG, "[createKeyManager] create key manager --> start... ");
        // The config's extract password serves as both the store password and the key password.
        return new CertKeyManagerLoader().loadKeyManager(certPath, appCertConfig.getExtractPassword());
    }

    @NonNull
    public List<String> listCertNames() {
        checkInitialized();
        // The configured server hosts are also the names under which trust managers are
        // registered.
        return certConfigManager.getServerHosts();
    }

    @NonNull
    public List<String> listCertNamesByHost(final String host) {
        checkInitialized();
        return certConfigManager.getPinsForHost(host);
    }

    @Nullable
    public X509KeyManager createKeyManagerProxy() {
        checkInitialized();
        final X509KeyManager keyManager = createKeyManager();
        if (keyManager == null) {
            return null;
        }
        // The first successful load creates the proxy; each later one only replaces its delegate.
        if (keyManagerProxy == null) {
            keyManagerProxy = new KeyManagerProxy(keyManager);
        } else {
            keyManagerProxy.updateDelegate(keyManager);
        }
        return keyManagerProxy;
    }

    @NonNull
    public X509TrustManager createTrustManager(final String host) {
        checkInitialized();
        // On API 24 and above the extended manager reads the peer host from each socket or engine.
        // Older versions get a PinnedTrustManager bound to the given host only.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return new HostCheckingTrustManager(this,  host);
        } else {
            return new PinnedTrustManager( this, host);
        }
    }

    public void init(final Context context) {
        Logger2.info(TAG, "[Start] init certManager now");
        if (initialized) {
            Logger2.info(TAG, "already init succeed. return now");
            return;
        }
        synchronized (lock) {
            if (initialized) {
                Logger2.info(TAG, "already init succeed. return now");
                return;
            }
            // The application context is stored rather than the caller's context, so a short-lived
            // context is not retained.
            this.appContext = context.getApplicationContext();
            this.certConfigManager = SppGatewayManager.getInstance().getConfigService();
            // The flag must be set before injectSslManagers, whose calls go through
            // checkInitialized.
            initialized = true;
            injectSslManagers();
        }
    }

    public final void injectSslManagers() {
        Logger2.verbose(TAG, "injectGatewaySslManager start!");
        final X509KeyManager keyManager = createKeyManagerProxy();
        if (keyManager != null) {
            // When no key manager loads, the global delegate is left as it was, possibly still
            // null.
            KeyManagerDelegate.getInstance().setDelegate(keyManager);
        }
        final List<Pair<String, X509TrustManager>> trustManagerPairs = buildTrustManagerPairs();
        for (Pair<String, X509TrustManager> p : trustManagerPairs) {
            // Each host maps to its own trust manager; a repeated host replaces the earlier entry.
            TrustManagerRouter.getInstance().addTrustManager(p.first, p.second);
        }

        Logger2.verbose(TAG, "injectGatewaySslManager end!");
    }

    @NotNull
    public List<Pair<String, X509TrustManager>> buildTrustManagerPairs() {
        final List<Pair<String, X509TrustManager>> pairs = new ArrayList<>();
        final List<String> hosts = listCertNames();
        if (hosts != null && !hosts.isEmpty()) {
            for (String host : hosts) {
                pairs.add(Pair.create(host, createTrustManager(host)));
            }
        }
        return pairs;
    }

    /**
     * Forwards every X509KeyManager call to a replaceable delegate. The field is volatile, so a
     * swap made by updateDelegate is seen by handshake threads without locking reads.
     */
    public static class KeyManagerProxy implements X509KeyManager {

        public volatile X509KeyManager delegate;

        public KeyManagerProxy(@NonNull X509KeyManager delegate) {
            Logger2.verbose(TAG,  "[START][X509]init X509 KeyManager in Proxy.");
            this.delegate = delegate;
            Logger2.verbose(TAG,  "[END][X509]init X509 KeyManager in Proxy.");
        }

        public synchronized void updateDelegate(@NonNull X509KeyManager delegate) {
            Logger2.verbose(TAG,  "[START][X509]update X509 KeyManager in Proxy.");
            this.delegate = delegate;
            Logger2.verbose(TAG,  "[END][X509]update X509 KeyManager in  Proxy.");
        }

        @Override
        public String chooseServerAlias(String keyType, Principal[] issuers, Socket socket) {
            return delegate.chooseServerAlias(keyType, issuers, socket);
        }

        @Override
        public String chooseClientAlias(String[] keyTypes, Principal[] issuers, Socket socket) {
            Logger2.verbose(TAG,  "[X509]chooseClientAlias keyType is " + Arrays.toString(keyTypes));
            return delegate.chooseClientAlias(keyTypes, issuers, socket);
        }

        @Override
        public X509Certificate[] getCertificateChain(String alias) {
            Logger2.verbose(TAG,  "[X509]getCertificateChain alias is " + alias);
            return delegate.getCertificateChain(alias);
        }

        @Override
        public String[] getClientAliases(String keyType, Principal[] issuers) {
            Logger2.verbose(TAG,  "[X509]getClientAliases keyType is " + keyType);
            return delegate.getClientAliases(keyType, issuers);
        }

        @Override
        public String[] getServerAliases(String keyType, Principal[] issuers) {
            return delegate.getServerAliases(keyType, issuers);
        }

        @Override
        public PrivateKey getPrivateKey(String alias) {
            Logger2.verbose(TAG,  "[X509]getPrivateKey alias is " + alias);
            return delegate.getPrivateKey(alias);
        }
    }
}

/*
 * Adapts a PinnedTrustManager to X509ExtendedTrustManager for API 24 and above. Each socket or
 * engine variant first sets the delegate's host from the connection's peer, then runs the
 * two-argument check, which forwards to the delegate. setHost changes the shared delegate, so the
 * last connection's host stays set for later plain checks. No accepted issuers are advertised.
 */
package app.cert;

import android.os.Build;

import androidx.annotation.RequiresApi;

import java.net.Socket;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.SSLEngine;
import javax.net.ssl.X509ExtendedTrustManager;

@RequiresApi(api = Build.VERSION_CODES.N)
public class HostCheckingTrustManager extends X509ExtendedTrustManager {

    public final PinnedTrustManager delegate;

    public HostCheckingTrustManager( CertManager api, String host) {
        this.delegate = new PinnedTrustManager(api, host);
    }

    @Override
    public void checkClientTrusted(X509Certificate[] chain, String authType, Socket socket) throws CertificateException {
        // getHostName may do a reverse lookup when the socket was opened by address.
        delegate.setHost(socket.getInetAddress().getHostName());
        checkClientTrusted(chain, authType);
    }

    @Override
    public void checkServerTrusted(X509Certificate[] chain, String authType, Socket socket) throws CertificateException {
        delegate.setHost(socket.getInetAddress().getHostName());
        checkServerTrusted(chain, authType);
    }

    @Override
    public void checkClientTrusted(X509Certificate[] chain, String authType, SSLEngine engine) throws CertificateException {
        // getPeerHost is null when the engine was created without a peer host; that value is
        // passed on as it is.
        delegate.setHost(engine.getPeerHost());
        checkClientTrusted(chain, authType);
    }

    @Override
    public void checkServerTrusted(X509Certificate[] chain, String authType, SSLEngine engine) throws CertificateException {
        delegate.setHost(engine.getPeerHost());
        checkServerTrusted(chain, authType);
    }

    @Override
    public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        delegate.checkClientTrusted(chain, authType);
    }

    @Override
    public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        delegate.checkServerTrusted(chain, authType);
    }

    @Override
    public X509Certificate[] getAcceptedIssuers() {
        return new X509Certificate[0];
    }
}

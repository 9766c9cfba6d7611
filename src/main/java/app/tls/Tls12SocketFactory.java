/*
 * Sets up an OkHttp builder for TLS 1.2. enableTls12 initialises an SSLContext with the app's key
 * manager and routing trust manager. Below API 22 it wraps the context's factory in this class,
 * whose createSocket overloads call the delegate and limit each SSLSocket to TLSv1.2. The builder
 * then gets connection specs that try a TLS 1.2-only spec first, and failures are logged rather
 * than thrown.
 */
package app.tls;

import android.os.Build;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.net.UnknownHostException;
import java.security.KeyManagementException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.X509KeyManager;
import javax.net.ssl.X509TrustManager;

import okhttp3.ConnectionSpec;
import okhttp3.OkHttpClient;
import okhttp3.TlsVersion;
import okhttp3.internal.platform.Platform;

import app.cert.KeyManagerDelegate;
import app.cert.TrustManagerRouter;
import logging.Logger2;

/**
 * Enables TLS v1.2 when creating SSLSockets.
 *
 * @see SSLSocketFactory
 */
public class Tls12SocketFactory
        extends SSLSocketFactory {
    public static final String[] TLS_V12_ONLY = {"TLSv1.2"};

    public final SSLSocketFactory delegate;

    public Tls12SocketFactory(SSLSocketFactory base) {
        this.delegate = base;
    }

    /**
     * Must run before getSocketFactory. It passes one key manager and one trust manager, both
     * taken from app-wide singletons, with a fresh SecureRandom.
     */
    public static void initContext(SSLContext context) throws KeyManagementException {
        context.init(new X509KeyManager[]{KeyManagerDelegate.getInstance().getKeyManager()},
                new X509TrustManager[]{TrustManagerRouter.getInstance().getRoutingTrustManager()},
                new SecureRandom());
    }


    public static OkHttpClient.Builder enableTls12(OkHttpClient.Builder client) {
        try {
            SSLSocketFactory factory;
            // The factory is wrapped only below API 22, so every socket it makes gets TLSv1.2
            // enabled explicitly; from API 22 up, the context's factory is used unwrapped.
            if (Build.VERSION.SDK_INT < 22) {
                SSLContext sc = SSLContext.getInstance("TLSv1.2");
                initContext(sc);
                factory = new Tls12SocketFactory(sc.getSocketFactory());
            } else {
                SSLContext sc = SSLContext.getInstance("TLS");
                initContext(sc);
                factory = sc.getSocketFactory();
            }
            // The context checks peers with the routing trust manager, while OkHttp is handed the
            // platform trust manager alongside the factory.
            client.sslSocketFactory(factory, Platform.get().platformTrustManager());

            // Keeps the MODERN_TLS cipher suites but narrows the allowed versions to TLS 1.2.
            ConnectionSpec cs = new ConnectionSpec.Builder(ConnectionSpec.MODERN_TLS)
                    .tlsVersions(TlsVersion.TLS_1_2)
                    .build();

            // OkHttp tries these TLS specs in list order and moves to COMPATIBLE_TLS after a
            // handshake failure. CLEARTEXT is what lets plain http URLs through.
            List<ConnectionSpec> specs = new ArrayList<>();
            specs.add(cs);
            specs.add(ConnectionSpec.COMPATIBLE_TLS);
            specs.add(ConnectionSpec.CLEARTEXT);

            client.connectionSpecs(specs);
        } catch (Exception exc) {
            Logger2.error("OkHttpTLSCompat", "Error while setting TLS 1.2: " + exc);
        }

        return client;
    }

    /**
     * Only SSLSockets are changed, and their enabled protocols become exactly TLSv1.2, turning off
     * any older version the delegate had enabled.
     */
    public final Socket applyProtocols(Socket socket) {
        if (socket instanceof SSLSocket) {
            ((SSLSocket) socket).setEnabledProtocols(TLS_V12_ONLY);
        }
        return socket;
    }

    @Override
    public String[] getDefaultCipherSuites() {
        return delegate.getDefaultCipherSuites();
    }

    @Override
    public String[] getSupportedCipherSuites() {
        return delegate.getSupportedCipherSuites();
    }

    /**
     * Layers TLS over the existing socket s. autoClose is passed on and decides whether closing
     * the TLS socket also closes s.
     */
    @Override
    public Socket createSocket(Socket s, String host, int port, boolean autoClose)
            throws IOException {
        return applyProtocols(
                delegate.createSocket(s, host, port, autoClose));
    }

    @Override
    public Socket createSocket(String host, int port)
            throws IOException, UnknownHostException {
        return applyProtocols(
                delegate.createSocket(host, port));
    }

    @Override
    public Socket createSocket(String host, int port, InetAddress localHost, int localPort)
            throws IOException, UnknownHostException {
        return applyProtocols(
                delegate.createSocket(host, port, localHost, localPort));
    }

    @Override
    public Socket createSocket(InetAddress host, int port)
            throws IOException {
        return applyProtocols(
                delegate.createSocket(host, port));
    }

    @Override
    public Socket createSocket(InetAddress address, int port,
                               InetAddress localAddress, int localPort) throws IOException {
        return applyProtocols(
                delegate.createSocket(address, port, localAddress, localPort));
    }

}

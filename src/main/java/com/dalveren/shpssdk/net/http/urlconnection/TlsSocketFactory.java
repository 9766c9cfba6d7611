/*
 * Wraps another SSLSocketFactory so that each socket it creates passes through adjustProtocols
 * before being returned. Each createSocket overload forwards its arguments to the delegate
 * unchanged. The cipher-suite queries are answered by the delegate alone. adjustProtocols reads a
 * socket's enabled and supported protocol lists and may replace the enabled list with
 * ENABLED_PROTOCOLS.
 */
package com.dalveren.shpssdk.net.http.urlconnection;

import com.dalveren.shpssdk.codec.HexXorCodec;
import com.dalveren.shpssdk.device.DeviceInfo;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;

import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

public class TlsSocketFactory extends SSLSocketFactory {

    /**
     * The wrapped factory; every socket and every cipher-suite answer comes from it.
     */
    public final SSLSocketFactory delegate;
    /**
     * CHECKED_PROTOCOL is the name tested in both protocol lists; ENABLED_PROTOCOLS is the
     * one-element list installed when that test calls for it.
     */
    private static final String CHECKED_PROTOCOL = HexXorCodec.decodeXorHex("21392501465847", "uuvwwvuvv");
    private static final String[] ENABLED_PROTOCOLS = new String[] {
        HexXorCodec.decodeXorHex(
            "22392601465847",
            "vuuwwvuvv"
        )
    };

    public TlsSocketFactory(SSLSocketFactory delegate) {
        this.delegate = delegate;
    }

    // Switches the enabled protocols when the checked protocol is supported but not yet enabled.
    private Socket adjustProtocols(Socket socket) {
        // Sockets that are not SSLSockets are returned untouched.
        if(socket instanceof SSLSocket) {
            SSLSocket sslSocket = (SSLSocket) socket;
            String[] protocols = sslSocket.getEnabledProtocols();
            // A null or empty enabled list counts as missing; for example, an empty array makes
            // missingProtocol true without a list lookup.
            boolean missingProtocol = protocols == null || protocols.length <= 0 ||
                !DeviceInfo.toArrayList(protocols).contains(CHECKED_PROTOCOL);
            if (missingProtocol) {
                String[] supportedProtocols = sslSocket.getSupportedProtocols();
                // The enabled protocols change only if the socket supports the checked name; the
                // whole enabled list is then replaced by the single entry of ENABLED_PROTOCOLS,
                // which drops any others.
                if (supportedProtocols != null && supportedProtocols.length > 0
                    && DeviceInfo.toArrayList(supportedProtocols).contains(CHECKED_PROTOCOL)) {
                    sslSocket.setEnabledProtocols(ENABLED_PROTOCOLS);
                }

            }

        }
        return socket;
    }

    @Override
    public Socket createSocket(String host, int port) throws IOException {
        return adjustProtocols(delegate.createSocket(host, port));
    }

    @Override
    public Socket createSocket(String host, int port, InetAddress localHost, int localPort)
        throws IOException {
        return adjustProtocols(delegate.createSocket(host, port, localHost, localPort));
    }

    @Override
    public Socket createSocket(InetAddress host, int port) throws IOException {
        return adjustProtocols(delegate.createSocket(host, port));
    }

    @Override
    public Socket createSocket(InetAddress address, int port, InetAddress localAddress, int localPort) throws IOException {
        return adjustProtocols(delegate.createSocket(address, port, localAddress, localPort));
    }

    @Override
    public Socket createSocket(Socket s, String host, int port, boolean autoClose) throws IOException {
        // Layers TLS over the existing socket s; autoClose is passed through to the delegate.
        return adjustProtocols(delegate.createSocket(s, host, port, autoClose));
    }

    @Override
    public String[] getDefaultCipherSuites() {
        return delegate.getDefaultCipherSuites();
    }

    @Override
    public String[] getSupportedCipherSuites() {
        return delegate.getSupportedCipherSuites();
    }

}

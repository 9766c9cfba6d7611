// Stand-in backend (see Backend): the port the app's url override names. An HTTP request goes on to the HTTP server;
// the core server's link, which the app opens with TLS to its partner host (GlobalConfig.partnerApiHost follows the
// override) before the remote config names the TCP stand-in, is unwrapped here and goes on to TcpServer, as
// api/comet hands the WebSocket to CometServer. The certificate is the stand-in's own (made once by the JDK's
// keytool); the device trusts it (trustingContext).
package stubs.backend;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.security.KeyStore;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManagerFactory;

public final class ApiPort {

    private static final char[] PASSWORD = "stand-in".toCharArray();
    private static KeyStore keys;

    private final ServerSocket server;
    private final int httpPort;
    private final Backend backend;

    ApiPort(Backend backend, int httpPort) throws IOException {
        this.backend = backend;
        this.httpPort = httpPort;
        server = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
    }

    int port() {
        return server.getLocalPort();
    }

    void start() {
        daemon(() -> {
            while (!server.isClosed()) {
                try {
                    Socket client = server.accept();
                    daemon(() -> relay(client));
                } catch (IOException e) {
                    return;
                }
            }
        });
    }

    void stop() {
        try {
            server.close();
        } catch (IOException ignored) {
        }
    }

    /** A client context that trusts the stand-in's certificate, as the device does. */
    public static synchronized SSLContext trustingContext() throws Exception {
        TrustManagerFactory trust = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        trust.init(keys());
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(null, trust.getTrustManagers(), null);
        return context;
    }

    private static synchronized KeyStore keys() throws Exception {
        if (keys == null) {
            File file = File.createTempFile("stand-in", ".p12");
            file.delete();
            Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair",
                    "-keyalg", "EC", "-alias", "stand-in", "-dname", "CN=127.0.0.1", "-validity", "30",
                    "-keystore", file.getPath(), "-storetype", "PKCS12", "-storepass", new String(PASSWORD))
                    .redirectErrorStream(true).start();
            keytool.getInputStream().readAllBytes();
            keytool.waitFor();
            KeyStore store = KeyStore.getInstance("PKCS12");
            try (InputStream in = new FileInputStream(file)) {
                store.load(in, PASSWORD);
            }
            file.delete();
            keys = store;
        }
        return keys;
    }

    private void relay(Socket client) {
        try (Socket socket = client; Socket next = new Socket()) {
            Socket from = socket;
            int first = socket.getInputStream().read();
            int port = httpPort;
            if (first == 0x16) {
                // a TLS handshake record (HTTP starts with its method's letters): the core server's link
                String tcp = NetworkEndpoints.tcp(backend).address();
                port = Integer.parseInt(tcp.substring(tcp.lastIndexOf(':') + 1));
                backend.state.log("core server link (TLS) on the api's port -> TCP stand-in " + tcp);
                KeyManagerFactory keyManager = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
                keyManager.init(keys(), PASSWORD);
                SSLContext context = SSLContext.getInstance("TLS");
                context.init(keyManager.getKeyManagers(), null, null);
                SSLSocket tls = (SSLSocket) context.getSocketFactory()
                        .createSocket(socket, new ByteArrayInputStream(new byte[] {(byte) first}), true);
                tls.setUseClientMode(false);
                from = tls;
            }
            next.connect(new InetSocketAddress("127.0.0.1", port));
            if (from == socket && first >= 0) {
                next.getOutputStream().write(first);
            }
            Socket back = from;
            daemon(() -> copy(next, back));
            copy(from, next);
        } catch (Exception ignored) {
            // either side gone
        }
    }

    /** Copies until the input ends, then closes both sides. */
    private static void copy(Socket in, Socket out) {
        try (in; out) {
            InputStream from = in.getInputStream();
            OutputStream to = out.getOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = from.read(buffer)) > 0; ) {
                to.write(buffer, 0, n);
                to.flush();
            }
        } catch (IOException ignored) {
            // either side gone
        }
    }

    private static void daemon(Runnable run) {
        Thread thread = new Thread(run, "backend-api-port");
        thread.setDaemon(true);
        thread.start();
    }
}

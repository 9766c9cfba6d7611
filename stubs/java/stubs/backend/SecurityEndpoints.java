// Stand-in backend (see Backend): the security SDK's server. Its risk token request (the core's
// signed parameters: app id, sdk version, time, the bridge's events, what the collectors reported,
// a signature) is posted to a path the app keeps hidden, so it is taken as a fallback by its body:
// kept in `reports` and answered with a new risk token, under the names the SDK reads (hidden in the
// SDK: they are named here through the SDK's own codec, as the SDK names them). Also the time server
// the SDK's clock sync asks (NTP over UDP on 127.0.0.1:123, one per JVM, shared by the test sandboxes
// through system properties; it answers its clock moved by `setNtpOffsetMs`).
package stubs.backend;

import com.dalveren.shpssdk.codec.HexXorCodec;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public final class SecurityEndpoints implements Backend.Part {
    private static final long NTP_EPOCH_OFFSET_SECONDS = 2_208_988_800L;

    /** The signed parameters of each risk token request, as received. */
    public final List<JsonObject> reports = new CopyOnWriteArrayList<>();
    /** The risk tokens handed out, in order. */
    public final List<String> issuedTokens = new CopyOnWriteArrayList<>();

    private static final String TIME_SERVER_KEY = "stubs.backend.timeServer";
    private static final String OFFSET_KEY = "stubs.backend.timeServer.offsetMs";

    static final Map<Backend, SecurityEndpoints> OF = new ConcurrentHashMap<>();

    public static SecurityEndpoints of(Backend backend) {
        return OF.get(backend);
    }

    @Override
    public void register(Backend backend) {
        OF.put(backend, this);
        backend.fallback(this::riskToken);
        startTimeServer();
    }

    private Response riskToken(Request req) {
        if (!"POST".equals(req.method)) {
            return null;
        }
        JsonObject params;
        try {
            JsonElement body = JsonParser.parseString(req.body);
            if (!body.isJsonObject()) {
                return null;
            }
            params = body.getAsJsonObject();
        } catch (RuntimeException e) {
            return null;
        }
        if (!params.has("report") || !params.has("sign") || !params.has("app_id")) {
            return null;
        }
        reports.add(params);
        String token = UUID.randomUUID().toString().replace("-", "");
        issuedTokens.add(token);
        // the answer's payload and token names as the SDK reads them (RiskTokenRequestTask.parseResponse), kept
        // encoded as the SDK keeps them
        JsonObject payload = new JsonObject();
        payload.addProperty(HexXorCodec.decodeXorHex("051F061D23191D101B", "wvuvwvvuu"), token);
        JsonObject answer = new JsonObject();
        answer.addProperty("code", 0);
        answer.addProperty("msg", "success");
        answer.add(HexXorCodec.decodeXorHex("13140216", "wuvwvwvuw"), payload);
        return Response.json(answer);
    }

    /** Whether the time server runs (port 123 needs the rights to bind it). */
    public static boolean timeServerRunning() {
        return System.getProperty(TIME_SERVER_KEY) != null;
    }

    /** How far the time server's clock is ahead of this machine's (ms). */
    public static void setNtpOffsetMs(long offset) {
        System.setProperty(OFFSET_KEY, String.valueOf(offset));
    }

    private static long offset() {
        return Long.parseLong(System.getProperty(OFFSET_KEY, "0"));
    }

    /** One server a JVM: the test sandboxes each load this class, so what they share is in system properties. */
    private static void startTimeServer() {
        synchronized (System.class) {
            if (timeServerRunning()) {
                return;
            }
            try {
                DatagramSocket socket = new DatagramSocket(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 123));
                Thread t = new Thread(() -> serve(socket), "ntp-stand-in");
                t.setDaemon(true);
                t.start();
                System.setProperty(TIME_SERVER_KEY, "127.0.0.1:123");
            } catch (Exception ignored) {
                // no rights to bind port 123: the clock sync finds no time server
            }
        }
    }

    private static void serve(DatagramSocket socket) {
        byte[] buffer = new byte[48];
        while (!socket.isClosed()) {
            try {
                DatagramPacket request = new DatagramPacket(buffer, buffer.length);
                socket.receive(request);
                long received = System.currentTimeMillis() + offset();
                byte[] reply = new byte[48];
                reply[0] = 0x1C; // leap 0, version 3, mode 4 (server)
                reply[1] = 1; // stratum 1
                reply[2] = 6;
                reply[3] = (byte) 0xEC;
                System.arraycopy(buffer, 40, reply, 24, 8); // originate = the client's transmit time
                writeTimestamp(reply, 16, received); // reference
                writeTimestamp(reply, 32, received); // receive
                writeTimestamp(reply, 40, System.currentTimeMillis() + offset()); // transmit
                socket.send(new DatagramPacket(reply, reply.length, request.getSocketAddress()));
            } catch (Exception e) {
                if (socket.isClosed()) {
                    return;
                }
            }
        }
    }

    private static void writeTimestamp(byte[] buffer, int offset, long millis) {
        long seconds = millis / 1000 + NTP_EPOCH_OFFSET_SECONDS;
        long fraction = (millis % 1000) * 0x100000000L / 1000;
        for (int i = 0; i < 4; i++) {
            buffer[offset + i] = (byte) (seconds >> (24 - 8 * i));
            buffer[offset + 4 + i] = (byte) (fraction >> (24 - 8 * i));
        }
    }
}

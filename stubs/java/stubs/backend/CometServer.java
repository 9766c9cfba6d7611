// Stand-in backend (see Backend): the online push channel, a WebSocket at /api/comet on 127.0.0.1
// (RFC 6455 text frames). Every message is JSON with a "type": the server pushes type 1 (one push
// {seq_id, channel, body, create_time}) to every connected client, answers a type 2 sync request
// {seq_id, channel, body.count} with a type 3 list of the stored pushes of that channel after seq_id,
// and records type 4 client uploads and type 5 read receipts.
package stubs.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;

public final class CometServer {

    private static final String GUID = "258EAFA5-E914-47DA-95CA-C5AB0DC85B11";

    private final ServerSocket server;
    private final List<OutputStream> clients = new CopyOnWriteArrayList<>();
    private final AtomicLong nextSeq = new AtomicLong(1);
    /** Every push sent (type 1 messages), in order. */
    public final List<JsonObject> pushed = new CopyOnWriteArrayList<>();
    /** Every text message received from the app. */
    public final List<JsonObject> received = new CopyOnWriteArrayList<>();
    /** seq_ids the app reported as read. */
    public final List<String> read = new CopyOnWriteArrayList<>();

    CometServer() throws IOException {
        server = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
        Thread accept = new Thread(this::acceptLoop, "comet-stand-in");
        accept.setDaemon(true);
        accept.start();
    }

    /** e.g. "ws://127.0.0.1:40123/api/comet" */
    public String url() {
        return "ws://127.0.0.1:" + server.getLocalPort() + "/api/comet";
    }

    public int connectedClients() {
        return clients.size();
    }

    /** Stores a push on a channel and sends it to every connected client; returns its seq_id. */
    public String push(int channel, JsonObject body) {
        String seq = String.valueOf(nextSeq.getAndIncrement());
        JsonObject data = new JsonObject();
        data.addProperty("seq_id", seq);
        data.addProperty("channel", channel);
        data.add("body", body);
        // the server time in milliseconds, as the app compares it with its own clock
        data.addProperty("create_time", String.valueOf(System.currentTimeMillis()));
        JsonObject message = new JsonObject();
        message.addProperty("type", 1);
        message.add("data", data);
        pushed.add(message);
        for (OutputStream client : clients) {
            send(client, message.toString());
        }
        return seq;
    }

    void stop() {
        try {
            server.close();
        } catch (IOException ignored) {
        }
    }

    private void acceptLoop() {
        while (!server.isClosed()) {
            try {
                Socket socket = server.accept();
                Thread t = new Thread(() -> serve(socket), "comet-client");
                t.setDaemon(true);
                t.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    private void serve(Socket socket) {
        OutputStream out = null;
        try (Socket s = socket) {
            DataInputStream in = new DataInputStream(s.getInputStream());
            out = s.getOutputStream();
            String requestLine = readLine(in);
            String key = null;
            for (String line = readLine(in); !line.isEmpty(); line = readLine(in)) {
                int colon = line.indexOf(':');
                if (colon > 0 && line.substring(0, colon).trim().equalsIgnoreCase("Sec-WebSocket-Key")) {
                    key = line.substring(colon + 1).trim();
                }
            }
            if (key == null || !requestLine.startsWith("GET /api/comet")) {
                out.write("HTTP/1.1 404 Not Found\r\nContent-Length: 0\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
                return;
            }
            String accept = Base64.getEncoder().encodeToString(MessageDigest.getInstance("SHA-1")
                    .digest((key + GUID).getBytes(StandardCharsets.US_ASCII)));
            out.write(("HTTP/1.1 101 Switching Protocols\r\nUpgrade: websocket\r\nConnection: Upgrade\r\n"
                    + "Sec-WebSocket-Accept: " + accept + "\r\n\r\n").getBytes(StandardCharsets.US_ASCII));
            out.flush();
            clients.add(out);
            while (true) {
                int b0 = in.readUnsignedByte();
                int b1 = in.readUnsignedByte();
                long len = b1 & 0x7f;
                if (len == 126) {
                    len = in.readUnsignedShort();
                } else if (len == 127) {
                    len = in.readLong();
                }
                byte[] mask = new byte[4];
                if ((b1 & 0x80) != 0) {
                    in.readFully(mask);
                }
                byte[] payload = new byte[(int) len];
                in.readFully(payload);
                for (int i = 0; i < payload.length; i++) {
                    payload[i] ^= mask[i % 4];
                }
                int opcode = b0 & 0x0f;
                if (opcode == 8) {
                    frame(out, 8, payload);
                    return;
                } else if (opcode == 9) {
                    frame(out, 10, payload);
                } else if (opcode == 1) {
                    onText(out, new String(payload, StandardCharsets.UTF_8));
                }
            }
        } catch (Exception e) {
            // the client went away
        } finally {
            if (out != null) {
                clients.remove(out);
            }
        }
    }

    private void onText(OutputStream out, String text) {
        JsonObject message = JsonParser.parseString(text).getAsJsonObject();
        received.add(message);
        int type = message.has("type") ? message.get("type").getAsInt() : 0;
        JsonObject data = message.has("data") && message.get("data").isJsonObject()
                ? message.getAsJsonObject("data") : new JsonObject();
        if (type == 2) {
            long after = parseSeq(data.get("seq_id"));
            int channel = data.has("channel") ? data.get("channel").getAsInt() : 0;
            int count = data.has("body") ? data.getAsJsonObject("body").get("count").getAsInt() : 0;
            JsonArray list = new JsonArray();
            for (JsonObject push : pushed) {
                JsonObject pushData = push.getAsJsonObject("data");
                if ((channel == 0 || pushData.get("channel").getAsInt() == channel)
                        && parseSeq(pushData.get("seq_id")) > after && list.size() < count) {
                    list.add(push);
                }
            }
            JsonObject response = new JsonObject();
            response.addProperty("type", 3);
            response.add("data", list);
            send(out, response.toString());
        } else if (type == 5 && data.has("read_items")) {
            for (JsonElement item : data.getAsJsonArray("read_items")) {
                read.add(item.getAsJsonObject().get("seq_id").getAsString());
            }
            System.out.println("[backend] comet: read " + data.getAsJsonArray("read_items") + ", all read " + read);
        }
    }

    private static long parseSeq(JsonElement seq) {
        try {
            return seq == null || seq.isJsonNull() ? 0 : Long.parseLong(seq.getAsString());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static void send(OutputStream out, String text) {
        try {
            frame(out, 1, text.getBytes(StandardCharsets.UTF_8));
        } catch (IOException ignored) {
            // that client is gone; its reader thread removes it
        }
    }

    private static void frame(OutputStream out, int opcode, byte[] payload) throws IOException {
        ByteArrayOutputStream frame = new ByteArrayOutputStream();
        frame.write(0x80 | opcode);
        if (payload.length < 126) {
            frame.write(payload.length);
        } else if (payload.length < 65536) {
            frame.write(126);
            frame.write(payload.length >> 8);
            frame.write(payload.length & 0xff);
        } else {
            frame.write(127);
            for (int i = 7; i >= 0; i--) {
                frame.write((int) ((long) payload.length >> (8 * i)) & 0xff);
            }
        }
        frame.write(payload);
        synchronized (out) {
            out.write(frame.toByteArray());
            out.flush();
        }
    }

    private static String readLine(DataInputStream in) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        int c;
        while ((c = in.read()) != -1 && c != '\n') {
            if (c != '\r') {
                line.write(c);
            }
        }
        return line.toString(StandardCharsets.US_ASCII.name());
    }
}

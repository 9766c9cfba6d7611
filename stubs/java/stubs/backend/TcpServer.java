// Stand-in backend (see Backend): the core server's TCP link on 127.0.0.1. Packets are framed as
// length (4 bytes, little-endian), command (1 byte) and payload; the app's requests come as command
// 188 whose payload is the MessageHeader and the body, each after its 4-byte length. It answers
// requests with a ResponseCommon carrying their request id (a notification's ack gets none), and pushes Notifications to every
// connected client; what it received and pushed stays in its state.
package stubs.backend;

import com.dalveren.protocol.action.Command;
import com.dalveren.protocol.action.Errcode;
import com.dalveren.protocol.action.Notification;
import com.dalveren.protocol.action.ResponseCommon;
import com.dalveren.protocol.coreserver.protocol.MessageHeader;
import com.dalveren.protocol.coreserver.protocol.MessageType;
import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.ProtoReader;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;
import okio.Buffer;

public final class TcpServer {

    private static final int REQUEST_WRAPPER = 188;

    /** One request as received: its command (or service and command) and request id. */
    public static final class Received {
        public final int command;
        public final Integer serviceId;
        public final String requestId;
        public final String country;

        Received(int command, Integer serviceId, String requestId, String country) {
            this.command = command;
            this.serviceId = serviceId;
            this.requestId = requestId;
            this.country = country;
        }
    }

    private final ServerSocket server;
    private final List<OutputStream> clients = new CopyOnWriteArrayList<>();
    private final AtomicLong nextNotificationId = new AtomicLong(1);
    public final List<Received> received = new CopyOnWriteArrayList<>();
    public final List<Notification> pushed = new CopyOnWriteArrayList<>();
    /** Commands the server answers; others get Errcode.UNKNOWN. */
    private final Set<Integer> known = Set.of(Command.CMD_GET_MIN_APPVERSION.getValue(),
            Command.CMD_REGISTER_DEVICE.getValue(), Command.CMD_SET_USER_INFO.getValue(),
            HEARTBEAT);

    /** The link's heartbeat (ping) command: kept in received and answered like the known commands. */
    public static final int HEARTBEAT = 236;

    /** Answers the requests of one extended service: the reply body for a command's request body. */
    public interface ServiceHandler {
        byte[] answer(int command, byte[] body) throws IOException;
    }

    private final Map<Integer, ServiceHandler> services = new ConcurrentHashMap<>();

    /** Extended requests of that service id go to the handler; others get a ResponseCommon. */
    public void handleService(int serviceId, ServiceHandler handler) {
        services.put(serviceId, handler);
    }

    private final Map<Integer, ServiceHandler> commands = new ConcurrentHashMap<>();

    /** Core (not extended) requests of that command go to the handler. */
    public void handleCommand(int command, ServiceHandler handler) {
        commands.put(command, handler);
    }

    /** Pushes a message of an extended service's command to every connected client. */
    public void pushService(int serviceId, int command, byte[] body) {
        MessageHeader header = new MessageHeader.Builder()
                .cmd(command)
                .extended_service(true)
                .service_id(serviceId)
                .message_type(MessageType.MESSAGE_TYPE_PUSH.getValue())
                .build();
        byte[] packet = packet(Command.CMD_LONG_CMD.getValue(), header.encode(), body);
        for (OutputStream out : clients) {
            write(out, packet);
        }
    }

    TcpServer() throws IOException {
        server = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
        Thread accept = new Thread(this::acceptLoop, "tcp-stand-in");
        accept.setDaemon(true);
        accept.start();
    }

    /** "127.0.0.1:port": the address the remote config hands the app. */
    public String address() {
        return "127.0.0.1:" + server.getLocalPort();
    }

    public int connectedClients() {
        return clients.size();
    }

    /** Pushes a notification to every connected client; returns it. */
    public Notification push(int noticode, String taskName, String title, String content) {
        return push(new Notification.Builder().noticode(noticode).task_name(taskName).push_title(title).push_content(content));
    }

    /** Pushes the notification so built, with the next id and the time now, to every connected client; returns it. */
    public Notification push(Notification.Builder builder) {
        Notification notification = builder
                .id(nextNotificationId.getAndIncrement())
                .ctime((int) (System.currentTimeMillis() / 1000))
                .build();
        MessageHeader header = new MessageHeader.Builder()
                .cmd(Command.CMD_NOTIFICATION.getValue())
                .message_type(MessageType.MESSAGE_TYPE_PUSH.getValue())
                .build();
        byte[] packet = packet(Command.CMD_NOTIFICATION.getValue(), header.encode(), notification.encode());
        for (OutputStream out : clients) {
            write(out, packet);
        }
        pushed.add(notification);
        return notification;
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
                Thread t = new Thread(() -> serve(socket), "tcp-stand-in-client");
                t.setDaemon(true);
                t.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    private void serve(Socket socket) {
        OutputStream out;
        try {
            out = socket.getOutputStream();
        } catch (IOException e) {
            return;
        }
        clients.add(out);
        try (DataInputStream in = new DataInputStream(socket.getInputStream())) {
            while (true) {
                int length = readInt(in);
                int command = in.readUnsignedByte();
                byte[] payload = new byte[length - 1];
                in.readFully(payload);
                if (command == REQUEST_WRAPPER) {
                    answer(out, payload);
                }
            }
        } catch (IOException e) {
            // client gone
        } finally {
            clients.remove(out);
        }
    }

    private void answer(OutputStream out, byte[] payload) throws IOException {
        ByteBuffer buffer = ByteBuffer.wrap(payload).order(ByteOrder.LITTLE_ENDIAN);
        byte[] headerBytes = new byte[buffer.getInt()];
        buffer.get(headerBytes);
        byte[] body = new byte[buffer.getInt()];
        buffer.get(body);
        MessageHeader header = MessageHeader.ADAPTER.decode(headerBytes);
        // every request body carries its request id as field 1, as ResponseCommon does
        String requestId = requestIdOf(body);
        boolean extended = Boolean.TRUE.equals(header.extended_service);
        received.add(new Received(header.cmd, extended ? header.service_id : null, requestId, header.country_id));
        if (!extended && header.cmd == Command.CMD_NOTIFICATION.getValue()) {
            return; // the app's ack of a pushed notification (PushAckRequest): kept, not answered
        }
        ServiceHandler handler = extended
                ? (header.service_id != null ? services.get(header.service_id) : null)
                : commands.get(header.cmd);
        byte[] replyBody;
        if (handler != null) {
            replyBody = handler.answer(header.cmd, body);
        } else {
            int errcode = !extended && known.contains(header.cmd) ? Errcode.OK.getValue() : Errcode.UNKNOWN.getValue();
            replyBody = new ResponseCommon.Builder().requestid(requestId).errcode(errcode).build().encode();
        }
        MessageHeader replyHeader = header.newBuilder()
                .message_type(MessageType.MESSAGE_TYPE_RESPONSE.getValue())
                .build();
        int frameCommand = extended ? Command.CMD_LONG_CMD.getValue() : header.cmd;
        write(out, packet(frameCommand, replyHeader.encode(), replyBody));
    }

    /** Field 1 of a request body when a string (a notification ack's is its id); the other fields are skipped. */
    static String requestIdOf(byte[] body) throws IOException {
        ProtoReader reader = new ProtoReader(new Buffer().write(body));
        String requestId = null;
        long token = reader.beginMessage();
        for (int tag; (tag = reader.nextTag()) != -1; ) {
            if (tag == 1 && reader.peekFieldEncoding() == com.squareup.wire.FieldEncoding.LENGTH_DELIMITED) {
                requestId = ProtoAdapter.STRING.decode(reader);
            } else {
                reader.skip();
            }
        }
        reader.endMessageAndGetUnknownFields(token);
        return requestId;
    }

    private static byte[] packet(int command, byte[] header, byte[] body) {
        ByteBuffer buffer = ByteBuffer.allocate(4 + 1 + 4 + header.length + 4 + body.length)
                .order(ByteOrder.LITTLE_ENDIAN);
        buffer.putInt(1 + 4 + header.length + 4 + body.length);
        buffer.put((byte) command);
        buffer.putInt(header.length).put(header);
        buffer.putInt(body.length).put(body);
        return buffer.array();
    }

    private static synchronized void write(OutputStream out, byte[] bytes) {
        try {
            out.write(bytes);
            out.flush();
        } catch (IOException ignored) {
        }
    }

    private static int readInt(InputStream in) throws IOException {
        byte[] b = new byte[4];
        new DataInputStream(in).readFully(b);
        return ByteBuffer.wrap(b).order(ByteOrder.LITTLE_ENDIAN).getInt();
    }
}

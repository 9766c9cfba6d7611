// Stand-in backend (see Backend): the chat part's side of the server on the core server's TCP link:
// chat messages the app sends (CMD_CHAT_MSG) get an id and are kept, chat ready is kept and answered, and a
// message from the other side of a conversation is pushed to the app (send).
package stubs.backend;

import com.dalveren.protocol.action.ChatMsg;
import com.dalveren.protocol.action.ChatReady;
import com.dalveren.protocol.action.Command;
import com.dalveren.protocol.action.CommandExt;
import com.dalveren.protocol.action.Errcode;
import com.dalveren.protocol.action.ResponseCommon;
import com.dalveren.protocol.action.ServerID;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;

public final class ChatEndpoints implements Backend.Part {

    private static final Map<Backend, ChatEndpoints> CHATS = new ConcurrentHashMap<>();

    /** The chat side of a running backend. */
    public static ChatEndpoints chat(Backend backend) {
        return CHATS.get(backend);
    }

    private final AtomicLong nextMessageId = new AtomicLong(1000);
    /** The messages the app sent, with the id they were given. */
    public final List<ChatMsg> received = new CopyOnWriteArrayList<>();
    /** The chat ready requests the app sent. */
    public final List<ChatReady> ready = new CopyOnWriteArrayList<>();
    private TcpServer tcp;

    @Override
    public void register(Backend backend) {
        tcp = NetworkEndpoints.tcp(backend);
        CHATS.put(backend, this);
        tcp.handleCommand(Command.CMD_CHAT_MSG.getValue(), (command, body) -> {
            ChatMsg msg = ChatMsg.ADAPTER.decode(body);
            long id = nextMessageId.getAndIncrement();
            received.add(msg.newBuilder().msgid(id).build());
            return new ResponseCommon.Builder()
                    .requestid(msg.requestid)
                    .errcode(Errcode.OK.getValue())
                    .msgid(id)
                    .timestamp(System.currentTimeMillis() / 1000)
                    .build().encode();
        });
        tcp.handleCommand(Command.CMD_CHAT_READY.getValue(), (command, body) -> {
            ChatReady request = ChatReady.ADAPTER.decode(body);
            ready.add(request);
            return new ResponseCommon.Builder()
                    .requestid(request.requestid)
                    .errcode(Errcode.OK.getValue())
                    .build().encode();
        });
    }

    /** Pushes a message to the app as the other side of a conversation would send it; returns it. */
    public ChatMsg send(ChatMsg msg) {
        ChatMsg sent = msg.newBuilder().msgid(nextMessageId.getAndIncrement()).build();
        tcp.pushService(ServerID.CORE_SERVER_EXT.getValue(), CommandExt.CMD_BIZ_CHAT_ARRIVED.getValue(), sent.encode());
        return sent;
    }
}

// Stand-in backend (see Backend): the chat part's side of the server on the core server's TCP link:
// chat messages the app sends (CMD_CHAT_MSG) get an id and are kept in their conversation, chat ready is kept
// and answered, a message from the other side of a conversation is pushed to the app (send); the app's pulls
// get a conversation's message ids (CMD_GET_CHATMSGID, newest first) and the messages by id (CMD_GET_CHATMSG);
// a clear (CMD_CLEAR_CHAT_MSG) and a last-read mark (CMD_SET_CHAT_LAST_READ) are kept and answered.
package stubs.backend;

import com.dalveren.protocol.action.ChatMessageType;
import com.dalveren.protocol.action.ChatMsg;
import com.dalveren.protocol.action.ChatReady;
import com.dalveren.protocol.action.Command;
import com.dalveren.protocol.action.CommandExt;
import com.dalveren.protocol.action.Errcode;
import com.dalveren.protocol.action.GetChatMsg;
import com.dalveren.protocol.action.GetChatMsgid;
import com.dalveren.protocol.action.ResponseChatMsg;
import com.dalveren.protocol.action.ResponseChatMsgid;
import com.dalveren.protocol.action.ResponseCommon;
import com.dalveren.protocol.action.ServerID;
import com.dalveren.protocol.shop.ChatImageInfo;
import com.dalveren.protocol.shop.ChatTextInfo;
import java.util.ArrayList;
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
    /** Every message of both sides by id, and each conversation's message ids in order. */
    public final Map<Long, ChatMsg> messages = new ConcurrentHashMap<>();
    public final Map<Long, List<Long>> conversations = new ConcurrentHashMap<>();
    /** The last-read and clear requests the app sent (their bodies). */
    public final List<byte[]> lastRead = new CopyOnWriteArrayList<>();
    public final List<byte[]> cleared = new CopyOnWriteArrayList<>();
    private TcpServer tcp;
    private State state;

    private void keep(ChatMsg msg) {
        messages.put(msg.msgid, msg);
        if (msg.conversation_id != null) {
            conversations.computeIfAbsent(msg.conversation_id, c -> new CopyOnWriteArrayList<>()).add(msg.msgid);
        }
    }

    @Override
    public void register(Backend backend) {
        tcp = NetworkEndpoints.tcp(backend);
        state = backend.state;
        CHATS.put(backend, this);
        tcp.handleCommand(Command.CMD_CHAT_MSG.getValue(), (command, body) -> {
            ChatMsg msg = ChatMsg.ADAPTER.decode(body);
            long id = nextMessageId.getAndIncrement();
            ChatMsg kept = msg.newBuilder().msgid(id).timestamp((int) (System.currentTimeMillis() / 1000)).build();
            received.add(kept);
            keep(kept);
            state.log("TCP chat message " + id + " from " + kept.from_id + " in conversation " + kept.conversation_id
                    + ": " + describe(kept));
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
        tcp.handleCommand(Command.CMD_GET_CHATMSGID.getValue(), (command, body) -> {
            GetChatMsgid request = GetChatMsgid.ADAPTER.decode(body);
            List<Long> ids = conversations.getOrDefault(request.conversation_id, List.of());
            long from = request.from_msgid == null ? 0 : request.from_msgid;
            int count = request.count == null ? 20 : request.count;
            List<Long> answer = new ArrayList<>();
            for (int i = ids.size() - 1; i >= 0 && answer.size() < count; i--) {
                if (from == 0 || ids.get(i) < from) {
                    answer.add(ids.get(i));
                }
            }
            return new ResponseChatMsgid.Builder().requestid(request.requestid).errcode(Errcode.OK.getValue())
                    .msgid(answer).build().encode();
        });
        tcp.handleCommand(Command.CMD_GET_CHATMSG.getValue(), (command, body) -> {
            GetChatMsg request = GetChatMsg.ADAPTER.decode(body);
            List<ChatMsg> answer = new ArrayList<>();
            for (Long id : request.msgid) {
                if (messages.containsKey(id)) {
                    answer.add(messages.get(id));
                }
            }
            return new ResponseChatMsg.Builder().requestid(request.requestid).errcode(Errcode.OK.getValue())
                    .msg(answer).build().encode();
        });
        tcp.handleCommand(Command.CMD_CLEAR_CHAT_MSG.getValue(), (command, body) -> {
            cleared.add(body);
            return plainReply(body);
        });
        tcp.handleCommand(Command.CMD_SET_CHAT_LAST_READ.getValue(), (command, body) -> {
            lastRead.add(body);
            return plainReply(body);
        });
    }

    /** A message's text, or its image's url. */
    private static String describe(ChatMsg msg) throws java.io.IOException {
        if (msg.content == null) {
            return "";
        }
        if (Integer.valueOf(ChatMessageType.MSG_TYPE_IMAGE.getValue()).equals(msg.msg_type)) {
            return "image " + ChatImageInfo.ADAPTER.decode(msg.content).imageUrl;
        }
        return ChatTextInfo.ADAPTER.decode(msg.content).text;
    }

    private static byte[] plainReply(byte[] body) throws java.io.IOException {
        return new ResponseCommon.Builder().requestid(TcpServer.requestIdOf(body)).errcode(Errcode.OK.getValue())
                .build().encode();
    }

    /** The messages of a conversation from its buyer after the one the app marked read. */
    public long unread(ConversationEndpoints.Conversation c) {
        long read = c.lastReadMsgId.isEmpty() ? 0 : Long.parseLong(c.lastReadMsgId);
        return conversations.getOrDefault(c.id, List.of()).stream()
                .filter(id -> id > read && Long.valueOf(c.buyerId).equals(messages.get(id).from_id)).count();
    }

    /** Pushes a message to the app as the other side of a conversation would send it; returns it. */
    public ChatMsg send(ChatMsg msg) {
        ChatMsg sent = msg.newBuilder().msgid(nextMessageId.getAndIncrement()).build();
        keep(sent);
        tcp.pushService(ServerID.CORE_SERVER_EXT.getValue(), CommandExt.CMD_BIZ_CHAT_ARRIVED.getValue(), sent.encode());
        return sent;
    }
}

// Stand-in backend (see Backend): the chat's conversations on the HTTP API (api/v4/chat/...): an order's
// (or, for bizId 6, a buyer's) conversation id, given on first ask and the same after; the conversations
// asked for by id with their biz card (order id and the buyer's user id), read-only flag and unread count (the
// buyer's messages after the read mark); and the read mark the app sets on a conversation. An unknown
// conversation id is error 15506000 (it does not exist).
package stubs.backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

public final class ConversationEndpoints implements Backend.Part {

    public static final int ERROR_CONVERSATION_NOT_EXISTS = 15506000;

    private static final Map<Backend, ConversationEndpoints> PARTS = new ConcurrentHashMap<>();

    /** The conversations of a running backend. */
    public static ConversationEndpoints conversations(Backend backend) {
        return PARTS.get(backend);
    }

    /** One conversation: its business, the order and buyer it is about, and what the app marked read. */
    public static final class Conversation {
        public final long id;
        public final int bizId;
        public final String orderId;
        public final long buyerId;
        public volatile boolean readOnly;
        public volatile String lastReadMsgId = "";

        Conversation(long id, int bizId, String orderId, long buyerId) {
            this.id = id;
            this.bizId = bizId;
            this.orderId = orderId;
            this.buyerId = buyerId;
        }
    }

    private final AtomicLong nextId = new AtomicLong(77);
    private final Map<String, Conversation> byReference = new ConcurrentHashMap<>();
    public final Map<Long, Conversation> byId = new ConcurrentHashMap<>();

    /** The conversation of an order (bizId 1 or 4) or of a buyer (bizId 6), made on first ask. */
    public Conversation open(int bizId, String orderId, long buyerId) {
        String key = bizId == 6 ? bizId + "/buyer/" + buyerId : bizId + "/order/" + orderId;
        return byReference.computeIfAbsent(key, k -> {
            Conversation c = new Conversation(nextId.getAndIncrement(), bizId, bizId == 6 ? "" : orderId, buyerId);
            byId.put(c.id, c);
            return c;
        });
    }

    @Override
    public void register(Backend backend) {
        PARTS.put(backend, this);
        backend.route("POST", "api/v4/chat/get_conversation_id", req -> {
            JsonObject body = req.json().getAsJsonObject();
            int bizId = body.get("biz_id").getAsInt();
            JsonObject ref = null;
            for (Map.Entry<String, JsonElement> e : body.getAsJsonObject("biz_conv_reference").entrySet()) {
                ref = e.getValue().getAsJsonObject();
            }
            if (ref == null) {
                return Response.fail(400, "biz_conv_reference missing");
            }
            String orderId = ref.has("order_id") ? ref.get("order_id").getAsString() : "";
            Conversation c = open(bizId, orderId, ref.get("shopee_user_id").getAsLong());
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("conversation_id", String.valueOf(c.id));
            data.put("biz_id", c.bizId);
            return Response.ok(data);
        });
        backend.route("POST", "api/v4/chat/get_conversation_list_by_ids", req -> {
            List<Map<String, Object>> convs = new ArrayList<>();
            for (JsonElement group : req.json().getAsJsonObject().getAsJsonArray("biz_convs")) {
                for (JsonElement id : group.getAsJsonObject().getAsJsonArray("conversation_ids")) {
                    Conversation c = byId.get(id.getAsLong());
                    if (c == null) {
                        return Response.fail(ERROR_CONVERSATION_NOT_EXISTS, "conversation " + id.getAsString() + " does not exist");
                    }
                    Map<String, Object> conv = toJson(c);
                    conv.put("unread_count", ChatEndpoints.chat(backend).unread(c));
                    convs.add(conv);
                }
            }
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("convs", convs);
            return Response.ok(data);
        });
        backend.route("POST", "api/v4/chat/read_conversation", req -> {
            JsonObject body = req.json().getAsJsonObject();
            Conversation c = byId.get(body.get("conversation_id").getAsLong());
            if (c == null) {
                return Response.fail(ERROR_CONVERSATION_NOT_EXISTS, "conversation does not exist");
            }
            c.lastReadMsgId = body.get("msg_id").getAsString();
            return Response.ok(new LinkedHashMap<>());
        });
    }

    private static Map<String, Object> toJson(Conversation c) {
        Map<String, Object> card = new LinkedHashMap<>();
        if (c.bizId == 6) {
            card.put("user_id", c.buyerId);
        } else {
            card.put(c.bizId == 1 ? "shopee_user_id" : "user_id", c.buyerId);
            card.put("order_id", c.orderId);
        }
        Map<String, Object> content = new LinkedHashMap<>();
        content.put(c.bizId == 1 ? "shopee_food_biz_conv_info"
                : c.bizId == 4 ? "spx_instant_biz_conv_info" : "buyer_food_driver_biz_conv_info", card);
        Map<String, Object> info = new LinkedHashMap<>();
        info.put("biz_id", c.bizId);
        info.put("biz_conv_info_content", content);
        Map<String, Object> conv = new LinkedHashMap<>();
        conv.put("biz_id", c.bizId);
        conv.put("conversation_id", String.valueOf(c.id));
        conv.put("read_only", c.readOnly);
        conv.put("last_read_message_id", c.lastReadMsgId);
        conv.put("biz_conv_info_data", info);
        return conv;
    }
}

// Stand-in backend (see Backend): the live chat's chat bot session API (api/v1/chat/...). Each request names
// its session (header Session-Key) and carries a chat access token that LiveChatEndpoints issued
// (chat-access-token; code 401 otherwise). check answers whether the session is open, message answers its
// messages, close ends it (code 404 for a session it does not have). Sessions are opened by `open` and
// spoken in by `say`; the close reasons are kept (`closed`).
package stubs.backend;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class ChatbotEndpoints implements Backend.Part {

    private static final Map<Backend, ChatbotEndpoints> OF = new ConcurrentHashMap<>();

    /** session key -> its messages (agent name and text); present while the session is open */
    private final Map<String, List<Map<String, Object>>> sessions = new ConcurrentHashMap<>();
    /** session key -> close reason */
    public final Map<String, String> closed = new ConcurrentHashMap<>();

    public static ChatbotEndpoints of(Backend backend) {
        return OF.get(backend);
    }

    public void open(String sessionKey) {
        sessions.put(sessionKey, new ArrayList<>());
    }

    public synchronized void say(String sessionKey, String agentName, String text) {
        List<Map<String, Object>> messages = sessions.get(sessionKey);
        Map<String, Object> message = new LinkedHashMap<>();
        message.put("agentId", agentName);
        message.put("name", agentName);
        message.put("text", text);
        message.put("position", messages.size());
        messages.add(message);
    }

    @Override
    public void register(Backend backend) {
        OF.put(backend, this);
        backend.route("GET", "api/v1/chat/check", req -> {
            Response refused = refuse(backend, req);
            if (refused != null) {
                return refused;
            }
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("active", sessions.containsKey(req.header("Session-Key")));
            return Response.ok(data);
        });
        backend.route("GET", "api/v1/chat/message", req -> {
            Response refused = refuse(backend, req);
            if (refused != null) {
                return refused;
            }
            List<Map<String, Object>> messages = sessions.get(req.header("Session-Key"));
            if (messages == null) {
                return Response.fail(404, "no such session");
            }
            Map<String, Object> data = new LinkedHashMap<>();
            synchronized (this) {
                data.put("messages", new ArrayList<>(messages));
            }
            return Response.ok(data);
        });
        backend.route("POST", "api/v1/chat/close", req -> {
            Response refused = refuse(backend, req);
            if (refused != null) {
                return refused;
            }
            String key = req.header("Session-Key");
            if (sessions.remove(key) == null) {
                return Response.fail(404, "no such session");
            }
            closed.put(key, req.json().getAsJsonObject().get("reason").getAsString());
            return Response.ok(null);
        });
    }

    private static Response refuse(Backend backend, Request req) {
        List<String> issued = LiveChatEndpoints.issuedTokens(backend);
        String token = req.header("chat-access-token");
        if (token == null || issued == null || !issued.contains(token)) {
            return Response.fail(401, "invalid chat access token");
        }
        return null;
    }
}

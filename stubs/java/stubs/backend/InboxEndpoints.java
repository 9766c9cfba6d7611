// Stand-in backend (see Backend): the driver's notification inbox (action-required list). Its actions are the
// action notifications (those with an action_id) the core server's TCP link pushed to the driver: the id list
// pages them newest first (count, before last_action_id, of one action_cate), the content list gives each
// one's title and content (Base64, as the app decodes them) and its redirect link.
package stubs.backend;

import com.dalveren.protocol.action.Notification;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

public final class InboxEndpoints implements Backend.Part {

    @Override
    public void register(Backend backend) {
        backend.route("POST", "api/v4/notification/get_action_id_list", req -> {
            JsonObject body = req.json().getAsJsonObject();
            int count = body.has("count") ? body.get("count").getAsInt() : 20;
            long before = body.has("last_action_id") ? body.get("last_action_id").getAsLong() : Long.MAX_VALUE;
            List<Map<String, Object>> list = actions(backend, req).stream()
                    .filter(n -> n.action_id < before)
                    .filter(n -> !body.has("action_cate") || body.get("action_cate").getAsInt() == cate(n))
                    .limit(count)
                    .map(n -> {
                        Map<String, Object> item = new LinkedHashMap<>();
                        item.put("action_id", n.action_id);
                        item.put("createtime", n.ctime);
                        item.put("userid", n.userid == null ? 0 : n.userid);
                        return item;
                    })
                    .collect(Collectors.toList());
            return data(Map.of("requestid", req.path, "simple_action_list", list));
        });
        backend.route("POST", "api/v4/notification/get_action_content_list", req -> {
            JsonArray ids = req.json().getAsJsonObject().getAsJsonArray("action_ids");
            List<Map<String, Object>> list = new ArrayList<>();
            for (Notification n : actions(backend, req)) {
                for (int i = 0; i < ids.size(); i++) {
                    if (ids.get(i).getAsLong() == n.action_id) {
                        Map<String, Object> item = new LinkedHashMap<>();
                        item.put("action_id", n.action_id);
                        item.put("title", base64(n.push_title));
                        item.put("content", base64(n.push_content));
                        item.put("create_time", n.ctime);
                        item.put("action_cate", cate(n));
                        item.put("action_redirect_url", n.push_redirect == null ? "" : n.push_redirect);
                        list.add(item);
                    }
                }
            }
            return data(Map.of("requestid", req.path, "action_content_list", list));
        });
    }

    /** The action notifications pushed to the request's driver (or to every driver), newest first. */
    private static List<Notification> actions(Backend backend, Request req) {
        State.Driver driver = backend.state.driverFor(LoginEndpoints.cookieToken(req));
        return NetworkEndpoints.tcp(backend).pushed.stream()
                .filter(n -> n.action_id != null && n.action_id > 0)
                .filter(n -> n.userid == null || (driver != null && n.userid == driver.id))
                .sorted(Comparator.comparingLong((Notification n) -> n.action_id).reversed())
                .collect(Collectors.toList());
    }

    private static int cate(Notification n) {
        return n.action_cate == null ? 0 : n.action_cate;
    }

    private static String base64(String text) {
        return Base64.getEncoder().encodeToString((text == null ? "" : text).getBytes(StandardCharsets.UTF_8));
    }

    /** The notification service's envelope: {"error":0,"error_msg":"","data":data} */
    private static Response data(Object data) {
        Map<String, Object> root = new LinkedHashMap<>();
        root.put("error", 0);
        root.put("error_msg", "");
        root.put("data", data);
        return Response.json(root);
    }
}

// Stand-in backend (see Backend): what Main and its drawer call besides the profile and status:
// the driver's consent replies (agree/reject, the reply list the consent pre-fetch reads), the
// daily check-in face-check requirement and the pending face-check tasks the SLC service syncs.
package stubs.backend;

import com.google.gson.JsonElement;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class MainActEndpoints implements Backend.Part {

    /** driver id -> consent id -> reply (1 agreed, 2 rejected) */
    public final Map<Long, Map<String, Integer>> consentReplies = new ConcurrentHashMap<>();
    /** drivers whose check-in needs a face check */
    public final Map<Long, Boolean> checkInNeedsFaceCheck = new ConcurrentHashMap<>();
    /** driver id -> pending face-check tasks (as the tasks list of the reply) */
    public final Map<Long, List<Map<String, Object>>> pendingFaceTasks = new ConcurrentHashMap<>();

    static final Map<Backend, MainActEndpoints> OF = new ConcurrentHashMap<>();

    /** This part of a running backend, for tests that set its state. */
    public static MainActEndpoints of(Backend backend) {
        return OF.get(backend);
    }

    @Override
    public void register(Backend backend) {
        OF.put(backend, this);
        State state = backend.state;
        backend.route("GET", "api/driver/consents/reply-status", req -> {
            State.Driver driver = state.driverFor(LoginEndpoints.cookieToken(req));
            if (driver == null) {
                return Response.fail(1005, "login status expired");
            }
            List<Map<String, Object>> replies = new ArrayList<>();
            consentReplies.getOrDefault(driver.id, Map.of()).forEach((id, status) -> {
                Map<String, Object> reply = new LinkedHashMap<>();
                reply.put("consent_id", id);
                reply.put("reply_status", status);
                replies.add(reply);
            });
            return Response.ok(Map.of("reply_list", replies));
        });
        backend.route("POST", "api/driver/consents/-/action/agree", req -> reply(state, req, 1));
        backend.route("POST", "api/driver/consents/-/action/reject", req -> reply(state, req, 2));
        backend.route("GET", "api/driver/face-verifications/-/daily-checkin-requirement", req -> {
            State.Driver driver = state.driverFor(LoginEndpoints.cookieToken(req));
            if (driver == null) {
                return Response.fail(1005, "login status expired");
            }
            return Response.ok(Map.of("is_need_face_verification", checkInNeedsFaceCheck.getOrDefault(driver.id, false)));
        });
        backend.route("GET", "api/driver/face-verification-tasks/-/action/query-pending-tasks", req -> {
            State.Driver driver = state.driverFor(LoginEndpoints.cookieToken(req));
            if (driver == null) {
                return Response.fail(1005, "login status expired");
            }
            return Response.ok(Map.of("tasks", pendingFaceTasks.getOrDefault(driver.id, List.of())));
        });
    }

    private Response reply(State state, Request req, int status) {
        State.Driver driver = state.driverFor(LoginEndpoints.cookieToken(req));
        if (driver == null) {
            return Response.fail(1005, "login status expired");
        }
        JsonElement body = req.json();
        JsonElement id = body.isJsonObject() ? body.getAsJsonObject().get("consent_id") : null;
        if (id == null || id.getAsString().isEmpty()) {
            return Response.fail(400, "consent_id missing");
        }
        consentReplies.computeIfAbsent(driver.id, k -> new ConcurrentHashMap<>()).put(id.getAsString(), status);
        state.log(req.path + " " + id.getAsString() + " -> driver " + driver.id);
        return Response.ok(null);
    }
}

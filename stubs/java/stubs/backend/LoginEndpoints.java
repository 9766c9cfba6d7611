// Stand-in backend (see Backend): login. On the core server's TCP link (extended service
// CORE_SERVER_EXT) it answers client stats (hands out a client id), the ToB token login (the token,
// or a nonce that the ToB account page handed out, must belong to a driver and come with a client
// id; a nonce is taken once and buys a new token; a driver flagged as fraud is refused with FRAUD
// and the flag's message) and the ToB logout (drops the token); over
// HTTP it hands a logged-in driver the offline token, and answers the driver's profile, status and
// check-in/check-out for the driver whose token the request's cookie carries (code 1005 without one).
package stubs.backend;

import com.dalveren.foody.driver.login.clientstate.protocol.ClientStatsRequest;
import com.dalveren.foody.driver.login.clientstate.protocol.ClientStatsResponse;
import com.dalveren.foody.driver.login.tob.protocol.RequestTobLogout;
import com.dalveren.foody.driver.login.tob.protocol.RequestTobTokenLogin;
import com.dalveren.foody.driver.login.tob.protocol.ResponseTobLogout;
import com.dalveren.foody.driver.login.tob.protocol.ResponseTobTokenLogin;
import com.dalveren.foody.driver.login.tob.protocol.TobAccount;
import com.dalveren.protocol.action.CommandExt;
import com.dalveren.protocol.action.Errcode;
import com.dalveren.protocol.action.ServerID;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

public final class LoginEndpoints implements Backend.Part {

    /** Client ids handed out by client stats. */
    public final Set<String> clientIds = ConcurrentHashMap.newKeySet();
    /** offline token -> driver id */
    public final Map<String, Long> offlineTokens = new ConcurrentHashMap<>();
    /** nonce -> driver id: handed out by the ToB account page's login (ToBAccountEndpoints) */
    public final Map<String, Long> nonces = new ConcurrentHashMap<>();
    private final AtomicLong nextClient = new AtomicLong(1);

    private static final Map<Backend, LoginEndpoints> BY_BACKEND = new ConcurrentHashMap<>();

    /** The login part of a running backend. */
    public static LoginEndpoints of(Backend backend) {
        return BY_BACKEND.get(backend);
    }

    @Override
    public void register(Backend backend) {
        BY_BACKEND.put(backend, this);
        State state = backend.state;
        NetworkEndpoints.tcp(backend).handleService(ServerID.CORE_SERVER_EXT.getValue(), (command, body) -> {
            if (command == CommandExt.CMD_CLIENT_STATS.getValue()) {
                ClientStatsRequest request = ClientStatsRequest.ADAPTER.decode(body);
                String clientId = request.clientid == null || request.clientid.isEmpty()
                        ? "client-" + nextClient.getAndIncrement() : request.clientid;
                clientIds.add(clientId);
                state.log("TCP client_stats -> " + clientId);
                return new ClientStatsResponse(request.requestid, Errcode.OK.getValue(), null, clientId).encode();
            }
            if (command == CommandExt.CMD_TOB_TOKEN_LOGIN.getValue()) {
                RequestTobTokenLogin request = RequestTobTokenLogin.ADAPTER.decode(body);
                boolean withNonce = request.nonce != null && !request.nonce.isEmpty();
                State.Driver driver = withNonce
                        ? state.drivers.get(nonces.getOrDefault(request.nonce, -1L)) : state.driverFor(request.token);
                boolean knownClient = request.clientid != null && clientIds.contains(request.clientid);
                ResponseTobTokenLogin.Builder reply = new ResponseTobTokenLogin.Builder().requestid(request.requestid);
                if (driver == null || !knownClient) {
                    state.log("TCP tob_token_login -> refused");
                    return reply.errcode(Errcode.UNKNOWN.getValue())
                            .debug_msg(driver == null ? (withNonce ? "invalid nonce" : "invalid token") : "unknown client id").build().encode();
                }
                if (fraud.containsKey(driver.id)) {
                    state.log("TCP tob_token_login -> driver " + driver.id + " refused as fraud");
                    return reply.errcode(Errcode.FRAUD.getValue()).err_message(fraud.get(driver.id)).build().encode();
                }
                String token = withNonce && nonces.remove(request.nonce) != null ? state.issueToken(driver) : request.token;
                state.log("TCP tob_token_login -> driver " + driver.id);
                return reply.errcode(Errcode.OK.getValue())
                        .tob_account(new TobAccount.Builder().userid(driver.id).phone(driver.username).build())
                        .tob_token(token)
                        .build().encode();
            }
            if (command == CommandExt.CMD_TOB_LOGOUT.getValue()) {
                RequestTobLogout request = RequestTobLogout.ADAPTER.decode(body);
                boolean known = request.token != null && state.tokens.remove(request.token) != null;
                state.log("TCP tob_logout -> " + (known ? "ok" : "unknown token"));
                return new ResponseTobLogout(request.requestid,
                        known ? Errcode.OK.getValue() : Errcode.NOTFOUND.getValue(), null).encode();
            }
            return new ResponseTobLogout(null, Errcode.UNKNOWN.getValue(), "unknown command " + command).encode();
        });

        // the offline token of a driver logged in with its ToB token
        backend.route("POST", "api/driver/get_offline_token", req -> {
            State.Driver driver = state.driverFor(req.headerEndingWith("-tob-token"));
            if (driver == null) {
                return Response.fail(401, "invalid tob token");
            }
            String offline = UUID.randomUUID().toString().replace("-", "");
            offlineTokens.put(offline, driver.id);
            return Response.ok(Map.of("offline_token", offline));
        });

        backend.route("GET", "api/driver/profile", req -> {
            State.Driver driver = state.driverFor(cookieToken(req));
            if (driver == null) {
                return Response.fail(1005, "login status expired");
            }
            Map<String, Object> profile = new LinkedHashMap<>(driver.profile);
            profile.put("id", String.valueOf(driver.id));
            profile.put("phone", driver.username);
            profile.putIfAbsent("name", driver.username);
            profile.putIfAbsent("full_name", profile.get("name")); // the app's UserProfile reads full_name
            profile.putIfAbsent("area_id", "1");
            profile.putIfAbsent("tier_level", TierEndpoints.of(backend).level(backend, driver.id));
            Map<String, Object> area = Map.of("id", profile.get("area_id"), "area_name", "Area " + profile.get("area_id"),
                    "area_status", 1, "timezone", "Asia/Jakarta");
            state.log("GET api/driver/profile -> driver " + driver.id);
            return Response.ok(Map.of("profile", profile, "area", area));
        });
        backend.route("GET", "api/driver/status", req -> {
            State.Driver driver = state.driverFor(cookieToken(req));
            if (driver == null) {
                return Response.fail(1005, "login status expired");
            }
            Map<String, Object> status = new LinkedHashMap<>(Map.of("id", driver.id,
                    "work_status", workStatus.getOrDefault(driver.id, 2), "employment_status", 0));
            status.putAll(statusFields.getOrDefault(driver.id, Map.of()));
            return Response.ok(status);
        });
        backend.route("POST", "api/driver/checkin", req -> setWorkStatus(state, req, 2));
        backend.route("POST", "api/driver/checkout", req -> setWorkStatus(state, req, 1));
    }

    /** driver id -> status fields the stand-in answers besides work status (employment_status, driver_restriction) */
    public final Map<Long, Map<String, Object>> statusFields = new ConcurrentHashMap<>();
    /** driver id -> message: the core server's anti-fraud refuses the driver's token login */
    public final Map<Long, String> fraud = new ConcurrentHashMap<>();

    /** driver id -> work status (2 checked in, as the app reads it: its drawer switch, auto-accept; 1 checked out) */
    public final Map<Long, Integer> workStatus = new ConcurrentHashMap<>();

    private Response setWorkStatus(State state, Request req, int status) {
        State.Driver driver = state.driverFor(cookieToken(req));
        if (driver == null) {
            return Response.fail(1005, "login status expired");
        }
        workStatus.put(driver.id, status);
        state.log("work status of driver " + driver.id + " -> " + status);
        return Response.ok(Map.of());
    }

    /** The ToB token the app's cookie jar sends (shopee_tob_token=...). */
    static String cookieToken(Request req) {
        String cookie = req.header("Cookie");
        if (cookie == null) {
            return null;
        }
        for (String part : cookie.split(";")) {
            String[] kv = part.trim().split("=", 2);
            if (kv.length == 2 && kv[0].endsWith("_tob_token")) {
                return kv[1];
            }
        }
        return null;
    }
}

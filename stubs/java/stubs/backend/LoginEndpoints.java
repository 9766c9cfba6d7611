// Stand-in backend (see Backend): login. On the core server's TCP link (extended service
// CORE_SERVER_EXT) it answers client stats (hands out a client id), the ToB token login (the token
// must belong to a driver and come with a client id) and the ToB logout (drops the token); over
// HTTP it hands a logged-in driver the offline token.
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
                State.Driver driver = state.driverFor(request.token);
                boolean knownClient = request.clientid != null && clientIds.contains(request.clientid);
                ResponseTobTokenLogin.Builder reply = new ResponseTobTokenLogin.Builder().requestid(request.requestid);
                if (driver == null || !knownClient) {
                    state.log("TCP tob_token_login -> refused");
                    return reply.errcode(Errcode.UNKNOWN.getValue())
                            .debug_msg(driver == null ? "invalid token" : "unknown client id").build().encode();
                }
                state.log("TCP tob_token_login -> driver " + driver.id);
                return reply.errcode(Errcode.OK.getValue())
                        .tob_account(new TobAccount.Builder().userid(driver.id).phone(driver.username).build())
                        .tob_token(request.token)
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
    }
}

// Stand-in backend (see Backend): the ToB account page's server. The page (a web page in the app's
// ToB web screen) logs a driver in with the phone and password and hands the app a nonce through
// its JS bridge; the app trades the nonce for a ToB token on the core server link (LoginEndpoints). The sign-up
// page adds the driver first.
package stubs.backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.util.Map;
import java.util.UUID;

public final class ToBAccountEndpoints implements Backend.Part {

    @Override
    public void register(Backend backend) {
        State state = backend.state;
        // the sign-in and sign-up pages the app's ToB web screen opens (ToBAccModule): a plain form whose
        // submit is the page's own authenticate/login request
        for (String page : new String[] {"authenticate/login/otp", "authenticate/signup"}) {
            backend.route("GET", page, req -> {
                state.log("GET " + page);
                return Response.bytes(("<html><body><form id=\"" + page + "\"><input name=\"phone\">"
                        + "<input name=\"password\" type=\"password\"><button>Log in</button></form></body></html>")
                        .getBytes(java.nio.charset.StandardCharsets.UTF_8), "text/html; charset=utf-8");
            });
        }
        // the sign-up page's own request, body {"phone": ..., "password": ..., "name": ...}: a new driver (a phone
        // the stand-in already holds is refused) and its nonce, as after a sign-in
        backend.route("POST", "authenticate/signup", req -> {
            JsonElement json = req.json();
            JsonObject body = json.isJsonObject() ? json.getAsJsonObject() : new JsonObject();
            String phone = body.has("phone") ? body.get("phone").getAsString() : null;
            String password = body.has("password") ? body.get("password").getAsString() : null;
            if (phone == null || password == null || state.findDriver(phone) != null) {
                state.log("POST authenticate/signup -> refused");
                return Response.fail(409, "phone missing or already signed up");
            }
            State.Driver driver = state.addDriver(phone, password);
            if (body.has("name")) {
                driver.profile.put("name", body.get("name").getAsString());
            }
            String nonce = UUID.randomUUID().toString().replace("-", "");
            LoginEndpoints.of(backend).nonces.put(nonce, driver.id);
            state.log("POST authenticate/signup -> new driver " + driver.id + ", nonce");
            return Response.ok(Map.of("nonce", nonce));
        });
        // body {"phone": ..., "password": ...}: the nonce of the driver whose password matches
        backend.route("POST", "authenticate/login", req -> {
            JsonElement json = req.json();
            JsonObject body = json.isJsonObject() ? json.getAsJsonObject() : new JsonObject();
            String phone = body.has("phone") ? body.get("phone").getAsString() : null;
            String password = body.has("password") ? body.get("password").getAsString() : null;
            State.Driver driver = phone == null ? null : state.findDriver(phone);
            if (driver == null || !driver.password.equals(password)) {
                state.log("POST authenticate/login -> wrong phone or password");
                return Response.fail(401, "wrong phone or password");
            }
            String nonce = UUID.randomUUID().toString().replace("-", "");
            LoginEndpoints.of(backend).nonces.put(nonce, driver.id);
            state.log("POST authenticate/login -> nonce for driver " + driver.id);
            return Response.ok(Map.of("nonce", nonce));
        });
    }
}

// Stand-in backend (see Backend): api/driver/devices, where the app registers the signed-in driver's device and
// its push token (LoginRepository.processApiDevice). The last device of each driver is kept; the answer is the
// {"code","msg"} payload the app reads (code 0 registered, 1005 without a login).
package stubs.backend;

import com.google.gson.JsonObject;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class DeviceEndpoints implements Backend.Part {

    /** driver id -> the device it registered last (device_model, os_version, push_token, push_type...) */
    public final Map<Long, JsonObject> devices = new ConcurrentHashMap<>();

    @Override
    public void register(Backend backend) {
        backend.route("POST", "api/driver/devices", req -> {
            State.Driver driver = backend.state.driverFor(LoginEndpoints.cookieToken(req));
            if (driver == null) {
                return Response.fail(1005, "login status expired");
            }
            JsonObject device = req.json().getAsJsonObject();
            devices.put(driver.id, device);
            backend.state.log("device: driver " + driver.id + " registered " + device);
            return Response.fail(0, "success");
        });
    }
}

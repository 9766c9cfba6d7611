// Stand-in backend (see Backend): the pay gateway's user lookup by phone numbers
// (user/v1/batch/get-user-info-by-phone), for a caller with an SPW token
// (PayGatewayEndpoints.withDriver). Each asked number (ori_phone) is answered with its formatted
// form (digits, a leading 0 replaced by COUNTRY_CODE, with "+") and, when a pay user has that
// number (users, by formatted number), the user's id, names, avatar and status; other numbers get
// uid 0; a driver whose pay account is open (DriverScreensEndpoints' payAccounts) is the pay user of
// the driver's phone. The answer names the most numbers one request may carry (maxPhones); a request with more
// is refused (code 100040). The asked lists are kept (asked).
package stubs.backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public final class PayUsersEndpoints implements Backend.Part {

    public static final String COUNTRY_CODE = "62";

    /** A pay user. */
    public static final class User {
        public final long uid;
        public final String username;
        public final String nickName;
        public final String avatarUrl;
        public final int status;

        public User(long uid, String username, String nickName, String avatarUrl, int status) {
            this.uid = uid;
            this.username = username;
            this.nickName = nickName;
            this.avatarUrl = avatarUrl;
            this.status = status;
        }
    }

    /** One backend's pay users. */
    public static final class Users {
        /** formatted number -> user */
        public final Map<String, User> users = new ConcurrentHashMap<>();
        public final List<List<String>> asked = new CopyOnWriteArrayList<>();
        public volatile int maxPhones = 100;

        public void add(String phone, User user) {
            users.put(format(phone), user);
        }
    }

    private static final Map<Backend, Users> USERS = new ConcurrentHashMap<>();

    public static Users of(Backend backend) {
        return USERS.get(backend);
    }

    public static String format(String phone) {
        String digits = phone.replaceAll("[^0-9]", "");
        if (digits.startsWith("0")) {
            digits = COUNTRY_CODE + digits.substring(1);
        }
        return digits.isEmpty() ? "" : "+" + digits;
    }

    /** The driver with that (formatted) phone whose pay account is open, as a pay user; null if none. */
    private static User accountHolder(Backend backend, String formatted) {
        for (State.Driver driver : backend.state.drivers.values()) {
            if (format(driver.username).equals(formatted) && DriverScreensEndpoints.of(backend).payAccounts.containsKey(driver.id)) {
                Object name = driver.profile.getOrDefault("name", driver.username);
                return new User(driver.id, driver.username, String.valueOf(name), "", 1);
            }
        }
        return null;
    }

    @Override
    public void register(Backend backend) {
        Users users = new Users();
        USERS.put(backend, users);
        PayGatewayEndpoints.Gateway gateway = PayGatewayEndpoints.gateway(backend);
        backend.route("POST", "user/v1/batch/get-user-info-by-phone", req -> PayGatewayEndpoints.withDriver(gateway,
                req, (driverId, data) -> {
                    List<String> phones = new ArrayList<>();
                    if (data.has("phones") && data.get("phones").isJsonArray()) {
                        for (JsonElement phone : data.getAsJsonArray("phones")) phones.add(phone.getAsString());
                    }
                    users.asked.add(phones);
                    if (phones.size() > users.maxPhones) {
                        return Response.fail(100040, "too many phones");
                    }
                    List<Map<String, Object>> answer = new ArrayList<>();
                    for (String phone : phones) {
                        String formatted = format(phone);
                        User user = users.users.getOrDefault(formatted, accountHolder(backend, formatted));
                        Map<String, Object> info = new LinkedHashMap<>();
                        info.put("ori_phone", phone);
                        info.put("phone", formatted);
                        info.put("uid", user == null ? 0 : user.uid);
                        info.put("username", user == null ? "" : user.username);
                        info.put("nick_name", user == null ? "" : user.nickName);
                        info.put("avatar_url", user == null ? "" : user.avatarUrl);
                        info.put("status", user == null ? 0 : user.status);
                        answer.add(info);
                    }
                    Map<String, Object> result = new LinkedHashMap<>();
                    result.put("next_request_max_length", users.maxPhones);
                    result.put("users", answer);
                    return Response.ok(result);
                }));
    }
}

// Stand-in backend (see Backend): the server's in-memory state, shared by every part's endpoints.
package stubs.backend;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;

public final class State {

    /** A driver account: its id, login name, password and profile fields. */
    public static final class Driver {
        public final long id;
        public final String username;
        public volatile String password;
        public final Map<String, Object> profile = new ConcurrentHashMap<>();

        Driver(long id, String username, String password) {
            this.id = id;
            this.username = username;
            this.password = password;
        }
    }

    private final AtomicLong nextId = new AtomicLong(1000);
    public final Map<Long, Driver> drivers = new ConcurrentHashMap<>();
    /** token -> driver id */
    public final Map<String, Long> tokens = new ConcurrentHashMap<>();
    /** remote app config (api/driver/configs), key -> JSON-able value */
    public final Map<String, Object> configs = new ConcurrentHashMap<>();
    /** popups for the home screen (api/driver/popups): content cards as JSON-able maps */
    public final List<Map<String, Object>> popups = new CopyOnWriteArrayList<>();
    /** "METHOD /path -> status" for every request served */
    public final List<String> requests = new CopyOnWriteArrayList<>();

    public Driver addDriver(String username, String password) {
        Driver driver = new Driver(nextId.incrementAndGet(), username, password);
        drivers.put(driver.id, driver);
        return driver;
    }

    public Driver findDriver(String username) {
        for (Driver d : drivers.values()) {
            if (d.username.equals(username)) {
                return d;
            }
        }
        return null;
    }

    /** A new token for the driver. */
    public String issueToken(Driver driver) {
        String token = java.util.UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, driver.id);
        return token;
    }

    /** The driver the token belongs to, or null. */
    public Driver driverFor(String token) {
        Long id = token == null ? null : tokens.get(token);
        return id == null ? null : drivers.get(id);
    }

    void log(String line) {
        requests.add(line);
        System.out.println("[backend] " + line);
    }
}

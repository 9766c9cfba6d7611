// Stand-in backend (see Backend): the orders part's endpoints. Order offers (assignments) waiting for the driver,
// taking and dropping them, income per day and benefit orders, all kept in memory here.
package stubs.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;

public final class OrdersEndpoints implements Backend.Part {

    /** Offers by assignment token: what api/driver/deliveries/-/assignment answers for that token. */
    public final Map<String, JsonObject> offers = new ConcurrentHashMap<>();
    /** Taken orders: driver_delivery_order_id -> the token they were taken with. */
    public final Map<String, String> taken = new ConcurrentHashMap<>();
    /** Income per day ("yyyy-MM-dd" -> the day's fields as api/driver/stat/incomes/dates sends them); the cookie's
     *  driver's delivered orders (AssignEndpoints.incomes) add their days. */
    public final Map<String, Map<String, Object>> incomes = new TreeMap<>();
    /** Benefit orders, newest first, each with order_id, category_id, order_show_status... and the driver_id of the
     *  driver who bought it (the cookie's driver is answered only their own). */
    public final List<Map<String, Object>> benefitOrders = new CopyOnWriteArrayList<>();
    private final AtomicLong nextOrderId = new AtomicLong(5000);

    /** The instance registered in Parts.ALL, so tests and the start command can fill it. */
    public static final OrdersEndpoints INSTANCE = new OrdersEndpoints();

    @Override
    public void register(Backend backend) {
        backend.route("POST", "api/driver/deliveries/-/assignment", req -> {
            String token = req.json().getAsJsonObject().get("token").getAsString();
            JsonObject offer = offers.get(token);
            return offer == null ? Response.fail(1170005, "assignment not found") : Response.ok(offer);
        });
        backend.route("POST", "api/driver/driver-deliveries/-/action/take", req -> {
            JsonObject body = req.json().getAsJsonObject();
            String token = body.has("token") && !body.get("token").isJsonNull() ? body.get("token").getAsString() : null;
            JsonObject offer = token == null ? null : offers.remove(token);
            if (offer == null) {
                return Response.fail(1170005, "Delivery Token Encode, Decode or Validate error");
            }
            String id = String.valueOf(nextOrderId.incrementAndGet());
            taken.put(id, token);
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("driver_delivery_order_id", id);
            data.put("delivery_order_ids", deliveryIds(offer));
            return Response.ok(data);
        });
        backend.route("POST", "api/driver/driver-deliveries/-/action/drop_hvo_delivery", req -> {
            JsonObject body = req.json().getAsJsonObject();
            String id = body.has("driver_delivery_order_id") ? body.get("driver_delivery_order_id").getAsString() : null;
            if (id == null || taken.remove(id) == null) {
                return Response.fail(1170006, "delivery not found");
            }
            return Response.ok(new JsonObject());
        });
        backend.route("GET", "api/driver/stat/incomes/dates", req -> {
            String start = req.query("dt_start");
            String end = req.query("dt_end");
            List<Map<String, Object>> days = new ArrayList<>();
            State.Driver driver = backend.state.driverFor(LoginEndpoints.cookieToken(req));
            Map<String, Map<String, Object>> all;
            synchronized (incomes) {
                all = new TreeMap<>(incomes);
            }
            if (driver != null) {
                all.putAll(AssignEndpoints.of(backend).incomes(driver.id));
            }
            all.forEach((dt, fields) -> {
                if ((start == null || dt.compareTo(start) >= 0) && (end == null || dt.compareTo(end) <= 0)) {
                    Map<String, Object> day = new LinkedHashMap<>(fields);
                    day.put("dt", dt);
                    days.add(day);
                }
            });
            Map<String, Object> data = new LinkedHashMap<>();
            // the driver the app's login cookie names (the app checks the data is its driver's)
            data.put("driver_id", driver != null ? String.valueOf(driver.id) : req.header("X-Driver-Id"));
            data.put("data_info", days);
            backend.state.log("GET api/driver/stat/incomes/dates -> " + days);
            return Response.ok(data);
        });
        backend.route("GET", "api/driver/dp/orders", req -> {
            String status = req.query("order_show_status");
            String categories = req.query("categories");
            String lastId = req.query("last_id");
            int pageSize = req.query("page_size") == null ? 20 : Integer.parseInt(req.query("page_size"));
            List<Map<String, Object>> matching = new ArrayList<>();
            State.Driver driver = backend.state.driverFor(LoginEndpoints.cookieToken(req));
            for (Map<String, Object> order : benefitOrders) {
                if (order.containsKey("driver_id") && (driver == null || !String.valueOf(driver.id).equals(String.valueOf(order.get("driver_id"))))) {
                    continue;
                }
                boolean statusOk = status == null || status.isEmpty() || status.equals(order.get("order_show_status"));
                boolean categoryOk = categories == null || categories.isEmpty()
                        || List.of(categories.split(",")).contains(String.valueOf(order.get("category_id")));
                if (statusOk && categoryOk) {
                    matching.add(order);
                }
            }
            int from = 0;
            if (lastId != null && !lastId.isEmpty()) {
                for (int i = 0; i < matching.size(); i++) {
                    if (lastId.equals(String.valueOf(matching.get(i).get("order_id")))) {
                        from = i + 1;
                    }
                }
            }
            List<Map<String, Object>> page = matching.subList(from, Math.min(matching.size(), from + pageSize));
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("list", page);
            data.put("next_id", page.isEmpty() ? "" : String.valueOf(page.get(page.size() - 1).get("order_id")));
            data.put("has_more", from + page.size() < matching.size() ? 1 : 0);
            return Response.ok(data);
        });
    }

    private static List<String> deliveryIds(JsonObject offer) {
        List<String> ids = new ArrayList<>();
        JsonElement deliveries = offer.get("deliveries");
        if (deliveries instanceof JsonArray) {
            for (JsonElement d : deliveries.getAsJsonArray()) {
                if (d.isJsonObject() && d.getAsJsonObject().has("id")) {
                    ids.add(d.getAsJsonObject().get("id").getAsString());
                }
            }
        }
        return ids;
    }
}

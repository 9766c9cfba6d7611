// Stand-in backend (see Backend): order assignment. The orders the stand-in gives each driver and their states
// (offered, taken, declined, picked_up, delivered, cancelled): an assignment is pushed on its channel (CometServer)
// and offered for OrdersEndpoints' take; the decline and the driver-event reports, the deliveries list and the
// single-assign info (the VN channel's acknowledgement) answer from them; a delivered order's shipping fee is the
// driver's income that day (OrdersEndpoints' incomes by dates).
package stubs.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;

public final class AssignEndpoints implements Backend.Part {

    /** One order given to a driver: its ids, the assignment's token, channel and body, and its state. */
    public static final class Order {
        public final long driverId;
        public final String deliveryId;
        public final String orderId;
        public final String token;
        public final int channel;
        public final JsonObject body;
        volatile String state = "offered";
        /** The day it was delivered (yyyy-MM-dd) and the shipping fee the driver earned, once delivered. */
        volatile String deliveredOn;
        volatile long income;
        /** The other fees of the delivery (holiday, late night, bad weather), as its delivered update names them. */
        final Map<String, Long> otherFees = new ConcurrentHashMap<>();

        Order(long driverId, String deliveryId, String orderId, String token, int channel, JsonObject body) {
            this.driverId = driverId;
            this.deliveryId = deliveryId;
            this.orderId = orderId;
            this.token = token;
            this.channel = channel;
            this.body = body;
        }

        /** Its state; an offer that OrdersEndpoints' take took is taken. */
        public String state() {
            if (state.equals("offered") && OrdersEndpoints.INSTANCE.taken.containsValue(token)) {
                state = "taken";
            }
            return state;
        }
    }

    private static final Map<Backend, AssignEndpoints> PARTS = new ConcurrentHashMap<>();

    /** The part of a running backend. */
    public static AssignEndpoints of(Backend backend) {
        return PARTS.get(backend);
    }

    /** Orders by delivery id, in the order given. */
    public final Map<String, Order> orders = new ConcurrentHashMap<>();
    /** The driver-event reports received (api/driverevent/v2/report: event_type 1 assigned, 2 declined). */
    public final List<JsonObject> events = new CopyOnWriteArrayList<>();
    private final AtomicLong nextId = new AtomicLong(7000);
    private Backend backend;

    @Override
    public void register(Backend backend) {
        AssignEndpoints part = new AssignEndpoints();
        PARTS.put(backend, part);
        part.routes(backend);
    }

    private void routes(Backend backend) {
        this.backend = backend;
        backend.route("POST", "api/driver/assignment/decline", req -> {
            JsonObject body = req.json().getAsJsonObject();
            int declined = 0;
            for (var item : body.getAsJsonArray("assigned_orders")) {
                Order order = orders.get(item.getAsJsonObject().get("delivery_id").getAsString());
                if (order != null && order.state().equals("offered")) {
                    order.state = "declined";
                    OrdersEndpoints.INSTANCE.offers.remove(order.token);
                    declined++;
                }
            }
            return declined == 0 ? Response.fail(1170006, "assignment not found") : Response.ok(null);
        });
        backend.route("POST", "api/driverevent/v2/report", req -> {
            events.add(req.json().getAsJsonObject());
            return Response.ok(null);
        });
        backend.route("GET", "api/driver/v2/driver-deliveries", req -> {
            State.Driver driver = backend.state.driverFor(LoginEndpoints.cookieToken(req));
            if (driver == null) {
                return Response.fail(1005, "login expired");
            }
            JsonArray deliveries = new JsonArray();
            for (Order order : orders.values()) {
                String state = order.state();
                if (order.driverId == driver.id && (state.equals("taken") || state.equals("picked_up"))) {
                    deliveries.add(delivery(order));
                }
            }
            JsonObject data = new JsonObject();
            data.add("union_deliveries", deliveries);
            return Response.ok(data);
        });
        backend.route("GET", "api/driver/order/get_single_assign_info", req -> {
            for (Order order : orders.values()) {
                if (order.body.has("unique_code") && order.body.get("unique_code").getAsString().equals(req.query("unique_code"))) {
                    return Response.ok(order.body);
                }
            }
            return Response.fail(1170005, "assignment not found");
        });
    }

    /**
     * Gives the signed-in driver (else the first the stand-in holds) an order: fills the assignment's ids, token
     * and take window where the body leaves them out, offers it for the take and pushes it on the channel.
     */
    public Order assign(int channel, JsonObject body) {
        State.Driver driver = backend.state.drivers.values().stream()
                .filter(d -> backend.state.tokens.containsValue(d.id)).findFirst()
                .orElseGet(() -> backend.state.drivers.values().iterator().next());
        String id = String.valueOf(nextId.incrementAndGet());
        JsonObject summary = body.has("delivery_summary") ? body.getAsJsonObject("delivery_summary") : null;
        JsonObject express = body.has("express") ? body.getAsJsonObject("express") : null;
        String deliveryId = summary != null ? fill(summary, "delivery_order_id", id)
                : express != null ? fill(express, "id", id) : id;
        String orderId = summary != null ? fill(summary, "order_id", "9" + id) : deliveryId;
        String token = fill(body, "token", "tk" + id);
        long now = System.currentTimeMillis();
        fill(body, "take_duration", "30000");
        fill(body, "take_end_time", String.valueOf(now + 30000));
        fill(body, "assign_type", "1");
        Order order = new Order(driver.id, deliveryId, orderId, token, channel, body);
        orders.put(deliveryId, order);
        JsonObject offer = body.deepCopy();
        JsonArray ids = new JsonArray();
        JsonObject one = new JsonObject();
        one.addProperty("id", deliveryId);
        ids.add(one);
        offer.add("deliveries", ids);
        OrdersEndpoints.INSTANCE.offers.put(token, offer);
        PushEndpoints.comet(backend).push(channel, body);
        return order;
    }

    /** Sets an order's state and pushes the update's body on its channel. */
    public void update(String deliveryId, String state, int channel, JsonObject body) {
        Order order = orders.get(deliveryId);
        if (order == null) {
            throw new IllegalArgumentException("no order " + deliveryId);
        }
        order.state = state;
        if (state.equals("delivered")) {
            JsonObject summary = order.body.has("delivery_summary") ? order.body.getAsJsonObject("delivery_summary") : new JsonObject();
            String fee = body.has("shipping_fee_income") ? body.get("shipping_fee_income").getAsString()
                    : summary.has("income") ? summary.get("income").getAsString() : "0";
            order.income = Long.parseLong(fee);
            for (String key : OTHER_FEES) {
                if (body.has(key)) {
                    order.otherFees.put(key, Long.parseLong(body.get(key).getAsString()));
                }
            }
            order.deliveredOn = LocalDate.now().toString();
        }
        PushEndpoints.comet(backend).push(channel, body);
    }

    private static final String[] OTHER_FEES = {"holiday_income", "late_night_income", "bad_weather_income"};

    /** A driver's income per day from the orders delivered (api/driver/stat/incomes/dates' fields). */
    public Map<String, Map<String, Object>> incomes(long driverId) {
        Map<String, Map<String, Object>> days = new TreeMap<>();
        for (Order order : orders.values()) {
            if (order.driverId == driverId && order.deliveredOn != null) {
                Map<String, Object> day = days.computeIfAbsent(order.deliveredOn, d -> new LinkedHashMap<>());
                add(day, "total_income", order.income);
                add(day, "shipping_income", order.income);
                day.put("completed_order_num", (Integer) day.getOrDefault("completed_order_num", 0) + 1);
                order.otherFees.forEach((key, fee) -> {
                    add(day, key, fee);
                    add(day, "total_income", fee);
                });
            }
        }
        return days;
    }

    /** Adds to a day's amount (kept as a string, as the api answers it). */
    private static void add(Map<String, Object> day, String key, long amount) {
        day.put(key, String.valueOf(Long.parseLong((String) day.getOrDefault(key, "0")) + amount));
    }

    /**
     * The start command's "order" lines: "assign CHANNEL JSON" gives the driver an order; "STATE DELIVERY_ID
     * CHANNEL JSON" (cancelled, picked_up, delivered...) updates one. Prints the stand-in's orders.
     */
    public static void script(Backend backend, String line) {
        AssignEndpoints part = of(backend);
        String[] p = line.split("\\s+", line.startsWith("assign") ? 3 : 4);
        if (p[0].equals("assign")) {
            part.assign(Integer.parseInt(p[1]), JsonParser.parseString(p[2]).getAsJsonObject());
        } else if (!p[0].equals("list")) {
            part.update(p[1], p[0], Integer.parseInt(p[2]), JsonParser.parseString(p[3]).getAsJsonObject());
        }
        List<String> states = new ArrayList<>();
        part.orders.values().forEach(o -> states.add(o.deliveryId + " (order " + o.orderId + ", channel " + o.channel + "): " + o.state()));
        System.out.println("[backend] orders: " + states);
    }

    private static String fill(JsonObject o, String key, String value) {
        if (!o.has(key) || o.get(key).isJsonNull()) {
            o.addProperty(key, value);
        }
        return o.get(key).getAsString();
    }

    /** A taken order as the deliveries list gives it (DeliveryListParser's union delivery). */
    private static JsonObject delivery(Order order) {
        JsonObject content = new JsonObject();
        content.addProperty("id", order.deliveryId);
        content.addProperty("order_id", order.orderId);
        content.addProperty("service_type", order.channel == 11 || order.channel == 12 ? 2 : 1);
        JsonObject summary = order.body.has("delivery_summary") ? order.body.getAsJsonObject("delivery_summary") : new JsonObject();
        if (summary.has("store") && summary.getAsJsonObject("store").has("location")) {
            content.add("store_address", summary.getAsJsonObject("store").get("location"));
        }
        if (summary.has("delivery_address")) {
            content.add("delivery_address", summary.get("delivery_address"));
        }
        JsonObject item = new JsonObject();
        item.add("delivery_order", content);
        JsonArray list = new JsonArray();
        list.add(item);
        JsonObject union = new JsonObject();
        union.add("service_type", content.get("service_type"));
        union.add("delivery_orders", list);
        return union;
    }
}

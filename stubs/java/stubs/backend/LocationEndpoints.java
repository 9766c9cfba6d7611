// Stand-in backend (see Backend): the location part's endpoints. The driver's location uploads (live and history),
// kept per driver and per ongoing order, a reverse geocoder over the admin areas it holds, and the non-business
// request tracker's batches (api/driver/non_biz_request/report), kept per driver (the event header's uid).
package stubs.backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public final class LocationEndpoints implements Backend.Part {

    /** An admin area: its names from district up to province, and the circle it covers. */
    public static final class Area {
        final String district;
        final String city;
        final String province;
        final double lat;
        final double lng;
        final double radiusKm;

        public Area(String district, String city, String province, double lat, double lng, double radiusKm) {
            this.district = district;
            this.city = city;
            this.province = province;
            this.lat = lat;
            this.lng = lng;
            this.radiusKm = radiusKm;
        }
    }

    /** The points uploaded, by driver id (the upload's driver_id). */
    public final Map<String, List<JsonObject>> byDriver = new ConcurrentHashMap<>();
    /** The points uploaded while an order was ongoing, by its order id (the point's order_ids). */
    public final Map<String, List<JsonObject>> byOrder = new ConcurrentHashMap<>();
    /** The non-business request events reported, by driver id (each event header's uid). */
    public final Map<String, List<JsonObject>> nonBizByDriver = new ConcurrentHashMap<>();
    /** The areas the geocoder knows; the nearest one covering a point answers it. */
    public final List<Area> areas = new CopyOnWriteArrayList<>(List.of(
            new Area("Menteng", "Jakarta Pusat", "DKI Jakarta", -6.1954, 106.8340, 3),
            new Area("Kebayoran Baru", "Jakarta Selatan", "DKI Jakarta", -6.2430, 106.7990, 4)));

    public static final LocationEndpoints INSTANCE = new LocationEndpoints();

    @Override
    public void register(Backend backend) {
        backend.route("POST", "api/driver/v2/location", upload("api/driver/v2/location"));
        backend.route("POST", "api/driver/location/history", upload("api/driver/location/history"));
        backend.route("POST", "api/driver/non_biz_request/report", req -> {
            ReportEndpoints.RECEIVED.add(new ReportEndpoints.Received("api/driver/non_biz_request/report", req.body));
            JsonElement events = req.json().getAsJsonObject().get("events");
            if (events == null || !events.isJsonArray() || events.getAsJsonArray().size() == 0) {
                return Response.json(Map.of("code", 400, "msg", "no events"));
            }
            for (JsonElement event : events.getAsJsonArray()) {
                JsonObject header = event.getAsJsonObject().getAsJsonObject("header");
                String uid = header != null && header.has("uid") ? header.get("uid").getAsString() : "";
                nonBizByDriver.computeIfAbsent(uid, k -> new CopyOnWriteArrayList<>()).add(event.getAsJsonObject());
                System.out.println("[backend] non-biz request: driver " + uid + " has " + nonBizByDriver.get(uid).size()
                        + " events kept, this one " + event.getAsJsonObject().get("body"));
            }
            return Response.json(Map.of("code", 0, "msg", "success"));
        });
        backend.route("GET", "api/v4/geo/get_poi_by_geo", req -> {
            Area area = areaAt(Double.parseDouble(req.query("lat")), Double.parseDouble(req.query("lon")));
            Map<String, Object> body = new LinkedHashMap<>();
            List<Object> results = new ArrayList<>();
            if (area != null) {
                List<Object> components = List.of(
                        component(area.district, "admin_division_3"),
                        component(area.city, "admin_division_2"),
                        component(area.province, "admin_division_1"));
                results.add(Map.of("formatted_address", area.district + ", " + area.city + ", " + area.province,
                        "source", "stand-in", "address_components", components));
            }
            body.put("data", Map.of("results", results));
            return Response.json(body);
        });
    }

    private Backend.Handler upload(String path) {
        return req -> {
            ReportEndpoints.RECEIVED.add(new ReportEndpoints.Received(path, req.body));
            JsonObject body = req.json().getAsJsonObject();
            String driverId = body.has("driver_id") && !body.get("driver_id").isJsonNull()
                    ? body.get("driver_id").getAsString() : "";
            JsonElement list = body.get("locations");
            if (list == null || !list.isJsonArray()) {
                return Response.fail(400, "no locations");
            }
            for (JsonElement point : list.getAsJsonArray()) {
                JsonObject p = point.getAsJsonObject();
                byDriver.computeIfAbsent(driverId, k -> new CopyOnWriteArrayList<>()).add(p);
                JsonElement orders = p.get("order_ids");
                if (orders != null && orders.isJsonArray()) {
                    for (JsonElement order : orders.getAsJsonArray()) {
                        JsonElement id = order.getAsJsonObject().get("order_id");
                        if (id != null && !id.isJsonNull()) {
                            byOrder.computeIfAbsent(id.getAsString(), k -> new CopyOnWriteArrayList<>()).add(p);
                        }
                    }
                }
            }
            System.out.println("[backend] location: driver " + driverId + " has " + byDriver.get(driverId).size()
                    + " points kept, the newest " + list.getAsJsonArray().get(list.getAsJsonArray().size() - 1));
            return Response.json(Map.of("code", 0, "msg", "success"));
        };
    }

    private Area areaAt(double lat, double lng) {
        Area best = null;
        double bestKm = Double.MAX_VALUE;
        for (Area a : areas) {
            double km = distanceKm(lat, lng, a.lat, a.lng);
            if (km <= a.radiusKm && km < bestKm) {
                best = a;
                bestKm = km;
            }
        }
        return best;
    }

    private static double distanceKm(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1))
                * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    private static Map<String, Object> component(String name, String type) {
        return Map.of("long_name", name, "short_name", name, "types", List.of(type));
    }
}

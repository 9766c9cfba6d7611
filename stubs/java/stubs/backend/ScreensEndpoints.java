// Stand-in backend (see Backend): what the home screen calls: the popup list (announcements).
package stubs.backend;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

final class ScreensEndpoints implements Backend.Part {

    @Override
    public void register(Backend backend) {
        State state = backend.state;
        // AnnouncementManager / PopupApi: one page of state.popups
        backend.route("GET", "api/driver/popups", req -> {
            int pageNum = Math.max(1, parse(req.query("page_num"), 1));
            int pageSize = Math.max(1, parse(req.query("page_size"), 20));
            List<Map<String, Object>> all = new ArrayList<>(state.popups);
            int from = Math.min(all.size(), (pageNum - 1) * pageSize);
            int to = Math.min(all.size(), from + pageSize);
            return Response.ok(Map.of("content_cards", all.subList(from, to), "has_more", to < all.size()));
        });
    }

    private static int parse(String value, int fallback) {
        return value == null || value.isEmpty() ? fallback : Integer.parseInt(value);
    }
}

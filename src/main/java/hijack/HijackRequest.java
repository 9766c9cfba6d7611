package hijack;

import android.net.Uri;

import com.google.gson.JsonObject;

/**
 * A route to open, read from its path: "/n/driver/home" (native page, type 0), "/rn/@app-rn/main/HOME"
 * (React Native page, type 1), an http(s) URL (web page, type 3). The name after the prefix is the
 * eldaNor (for React pages, the JS module name); the query gives the params.
 */
public class HijackRequest {
    public static final int TYPE_NATIVE = 0;
    public static final int TYPE_REACT_NATIVE = 1;
    public static final int TYPE_WEB = 3;

    private static final String[][] PREFIXES = {
            {"/n/", "0"}, {"/native/", "0"}, {"/rn/", "1"}, {"/react-native/", "1"}};

    private final String route;
    private final int type;
    private final String eldaNor;
    private final JsonObject params = new JsonObject();

    public HijackRequest(String route) {
        this.route = route == null ? "" : route;
        String path = this.route;
        int type = -1;
        String name = path;
        if (path.startsWith("http://") || path.startsWith("https://")) {
            type = TYPE_WEB;
        } else {
            int query = path.indexOf('?');
            String bare = query >= 0 ? path.substring(0, query) : path;
            String withSlash = bare.startsWith("/") ? bare : "/" + bare;
            for (String[] prefix : PREFIXES) {
                if (withSlash.startsWith(prefix[0])) {
                    type = Integer.parseInt(prefix[1]);
                    name = withSlash.substring(prefix[0].length());
                    break;
                }
            }
            if (query >= 0) {
                Uri uri = Uri.parse("x://x" + path.substring(query));
                for (String key : uri.getQueryParameterNames()) {
                    params.addProperty(key, uri.getQueryParameter(key));
                }
            }
        }
        this.type = type;
        this.eldaNor = name;
    }

    public String getRoute() {
        return route;
    }

    /** 0 native, 1 React Native, 3 web; -1 when the path is none of them. */
    public int getType() {
        return type;
    }

    public String getEldaNor() {
        return eldaNor;
    }

    public String getModuleName() {
        return eldaNor;
    }

    public JsonObject getParams() {
        return params.deepCopy();
    }

    /** Whether the router handles this path (else it is an app protocol path). */
    public boolean shouldHijack() {
        return type != -1;
    }

    @Override
    public String toString() {
        return route;
    }
}

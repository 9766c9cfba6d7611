package app.json4;

import android.app.Activity;

/**
 * Where a navigation goes: a route path that the router resolves ("/rn/...", "/n/...", a URL), or an activity
 * class opened directly.
 */
public class Destination {
    private final String route;
    private final Class<? extends Activity> target;

    private Destination(String route, Class<? extends Activity> target) {
        this.route = route;
        this.target = target;
    }

    public static Destination fromPath(String route) {
        return new Destination(route, null);
    }

    public static Destination fromActivity(Class<? extends Activity> target) {
        return new Destination(null, target);
    }

    public boolean isDirect() {
        return target != null;
    }

    public Class<? extends Activity> getTarget() {
        return target;
    }

    public boolean hasRoute() {
        return route != null && !route.isEmpty();
    }

    public String getRoute() {
        return route;
    }

    @Override
    public String toString() {
        return isDirect() ? target.getName() : String.valueOf(route);
    }
}

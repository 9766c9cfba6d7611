package app.navigation3;

import static org.junit.Assert.assertFalse;

import java.util.ArrayList;
import org.junit.Test;

/** A registered route provider with no interceptor blocking: navigation goes on. */
public class NavigationGuardTest {

    @Test
    public void routeProviderRegisteredIsNotBlocked() {
        NavigationGuard guard = new NavigationGuard();
        guard.routeProviders = new ArrayList<>();
        guard.routeProviders.add(new RouteProvider() {
            @Override
            public Route2 getRoute() {
                return new Route2();
            }
        });
        assertFalse(guard.isBlocked(null, "foody://driver/home", null));
    }
}

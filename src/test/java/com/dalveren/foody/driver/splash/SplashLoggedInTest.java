package com.dalveren.foody.driver.splash;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import com.dalveren.foody.driver.MainActivity;
import locationpermission.LocationPermissionHelper;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.experimental.LazyApplication;
import start.AppRunner;
import start.Device;
import start.Platform;
import stubs.backend.State;

/**
 * A logged-in start: Splash runs the token login on the core server link, then shows Main (no Login),
 * whose requests carry the login cookie.
 */
@RunWith(AppRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class SplashLoggedInTest {

    @Test
    public void loggedInStartLogsInWithTheStoredTokenThenShowsMain() throws Exception {
        long[] driverId = new long[1];
        Device device = Device.boot(backend -> {
            State.Driver driver = backend.state.addDriver("0812345", "secret");
            driverId[0] = driver.id;
            Platform.keepLogin(backend, driver);
        });
        shadowOf(device.app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        // a logged-in driver in the foreground without location is logged out (LoginServiceHelper)
        shadowOf(device.app).grantPermissions(LocationPermissionHelper.INSTANCE.getPermissions().toArray(new String[0]));
        device.launch();
        device.waitMs(14000); // client stats wait up to 10 s for the security SDK's fingerprint

        assertTrue(device.backend.state.requests.toString(),
                device.backend.state.requests.contains("TCP tob_token_login -> driver " + driverId[0]));
        assertTrue(device.screen(), device.current() instanceof MainActivity);
        // Main's requests carry the login cookie the token login set: the profile is the driver's
        assertTrue(device.backend.state.requests.toString(),
                device.backend.state.requests.contains("GET api/driver/profile -> driver " + driverId[0]));

        // a screen opened from its route: the driver id page shows the id of the profile the server gives
        device.open("/driver/driver_id");
        device.waitMs(1000);
        assertTrue(device.screen(), device.screen().startsWith("DriverIdActivity") && device.screen().contains(String.valueOf(driverId[0])));

        // the profile page fetches the driver's data again as it shows, its documents' (KYC) states among them
        long kycFetches = device.backend.state.requests.stream().filter(r -> r.startsWith("GET /api/driver/self-update-profile")).count();
        device.open("/driver/profile");
        device.waitMs(1000);
        assertTrue(device.backend.state.requests.toString(), device.backend.state.requests.stream()
                .filter(r -> r.startsWith("GET /api/driver/self-update-profile")).count() > kycFetches);
    }
}

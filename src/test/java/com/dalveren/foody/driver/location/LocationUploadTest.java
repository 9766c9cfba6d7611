package com.dalveren.foody.driver.location;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import com.google.gson.JsonObject;
import java.util.List;
import java.util.Map;
import locationpermission.LocationPermissionHelper;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.experimental.LazyApplication;
import start.AppRunner;
import start.Device;
import start.Platform;
import stubs.backend.LocationEndpoints;
import stubs.backend.State;

/**
 * A logged-in start with location allowed: LocationServiceInitTask binds LocationMonitorService, whose time strategy
 * (the remote config's interval) takes the providers' best fix, and LocationReporter uploads the batch through
 * LocationBusiness; the stand-in keeps the points under the driver.
 */
@RunWith(AppRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class LocationUploadTest {

    @Test
    public void platformFixesAreUploadedForTheSignedInDriver() throws Exception {
        long[] driverId = new long[1];
        Device device = Device.boot(backend -> {
            backend.state.configs.put("location_monitor_config", Map.of(
                    "time_strategy", Map.of("interval", 1), "report_config", Map.of("batch", 2)));
            State.Driver driver = backend.state.addDriver("0812345", "secret");
            driverId[0] = driver.id;
            Platform.keepLogin(backend, driver);
        });
        shadowOf(device.app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        shadowOf(device.app).grantPermissions(LocationPermissionHelper.INSTANCE.getPermissions().toArray(new String[0]));
        LocationManager manager = (LocationManager) device.app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        device.launch();
        device.waitMs(14000);

        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(-6.1954);
        fix.setLongitude(106.834);
        fix.setAccuracy(5f);
        fix.setTime(System.currentTimeMillis());
        fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf(manager).simulateLocation(fix);
        device.waitMs(5000);

        List<JsonObject> points = LocationEndpoints.INSTANCE.byDriver.get(String.valueOf(driverId[0]));
        assertNotNull(device.backend.state.requests.toString(), points);
        // two callbacks make a batch of the batch size (2): both carry the fix, scaled to the upload's precision
        assertTrue(String.valueOf(points.size()), points.size() >= 2);
        assertEquals(-6.1954, points.get(0).get("latitude").getAsDouble(), 1e-4);
        assertEquals(106.834, points.get(0).get("longitude").getAsDouble(), 1e-4);
    }
}

package com.dalveren.foody.driver.tracker.nonbizapitracker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import com.google.gson.JsonObject;
import java.util.List;
import locationpermission.LocationPermissionHelper;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.experimental.LazyApplication;
import start.AppRunner;
import start.Device;
import start.Platform;
import stubs.backend.AssignEndpoints;
import stubs.backend.LocationEndpoints;
import stubs.backend.State;

/**
 * A logged-in start: an order push on channel 1 reports its result through NonBizRequestTracker, whose loop sends
 * the batch to api/driver/non_biz_request/report under the driver's uid.
 */
@RunWith(AppRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class NonBizRequestReportTest {

    @Test
    public void anOrderPushResultReachesTheServerUnderTheDriver() throws Exception {
        long[] driverId = new long[1];
        Device device = Device.boot(backend -> {
            State.Driver driver = backend.state.addDriver("0812345", "secret");
            driverId[0] = driver.id;
            Platform.keepLogin(backend, driver);
        });
        shadowOf(device.app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        shadowOf(device.app).grantPermissions(LocationPermissionHelper.INSTANCE.getPermissions().toArray(new String[0]));
        device.launch();
        device.waitMs(14000);

        AssignEndpoints.script(device.backend, "assign 1 {\"auto_take_enabled\":0,\"delivery_summary\":"
                + "{\"delivery_order_id\":\"7103\",\"order_id\":\"97103\",\"store\":{\"name\":\"Warung Sari\"},\"income\":\"9000\"}}");
        device.waitMs(12000);

        List<JsonObject> events = LocationEndpoints.INSTANCE.nonBizByDriver.get(String.valueOf(driverId[0]));
        assertNotNull(device.backend.state.requests.toString(), events);
        assertEquals("Push", events.get(0).getAsJsonObject("body").getAsJsonObject("error").get("type").getAsString());
    }
}

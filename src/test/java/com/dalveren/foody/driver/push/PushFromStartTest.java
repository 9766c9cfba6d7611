package com.dalveren.foody.driver.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.service.notification.StatusBarNotification;
import com.google.gson.JsonObject;
import locationpermission.LocationPermissionHelper;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.experimental.LazyApplication;
import start.AppRunner;
import start.Device;
import start.Platform;
import stubs.backend.CometServer;
import stubs.backend.PushEndpoints;
import stubs.backend.State;

/**
 * The online push as the app's start joins it: a kept login's token has the push service connect the WebSocket,
 * and a server push on channel 105 reaches its processor, which shows it as a system notification, as does a fresh
 * expired-order notice on channel 109.
 */
@RunWith(AppRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class PushFromStartTest {

    @Test
    public void aServerPushIsShownAsANotification() throws Exception {
        Device device = Device.boot(backend -> {
            State.Driver driver = backend.state.addDriver("0812345", "secret");
            Platform.keepLogin(backend, driver);
        });
        shadowOf(device.app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        shadowOf(device.app).grantPermissions(LocationPermissionHelper.INSTANCE.getPermissions().toArray(new String[0]));
        device.launch();
        CometServer comet = PushEndpoints.comet(device.backend);
        for (int i = 0; i < 150 && comet.connectedClients() == 0; i++) {
            device.waitMs(100);
        }
        assertEquals(1, comet.connectedClients());

        JsonObject body = new JsonObject();
        body.addProperty("title", "Shift");
        body.addProperty("msg", "Your shift starts soon");
        comet.push(105, body);
        Notification shown = shown(device, "Shift");
        assertNotNull("no notification shown", shown);
        assertEquals("Your shift starts soon", String.valueOf(shown.extras.getCharSequence(Notification.EXTRA_TEXT)));

        // an expired-order notice (channel 109) is shown while it is within the push validity period
        JsonObject expired = new JsonObject();
        expired.addProperty("title", "Order expired");
        expired.addProperty("msg", "Order 12 was not taken in time");
        comet.push(109, expired);
        assertNotNull("no expired-order notice shown", shown(device, "Order expired"));
    }

    private static Notification shown(Device device, String title) throws Exception {
        NotificationManager manager = (NotificationManager) device.app.getSystemService(Context.NOTIFICATION_SERVICE);
        for (int i = 0; i < 50; i++) {
            device.waitMs(100);
            for (StatusBarNotification n : manager.getActiveNotifications()) {
                if (title.equals(String.valueOf(n.getNotification().extras.getCharSequence(Notification.EXTRA_TITLE)))) {
                    return n.getNotification();
                }
            }
        }
        return null;
    }
}

package com.dalveren.foody.driver.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.service.notification.StatusBarNotification;
import com.google.gson.JsonParser;
import com.tencent.mmkv.MMKV;
import locationpermission.LocationPermissionHelper;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.experimental.LazyApplication;
import start.AppRunner;
import start.Device;
import stubs.backend.CometServer;
import stubs.backend.PushEndpoints;
import stubs.backend.State;

/**
 * A logged-in start connects the online push channel (the daemon's WebSocket, in the app's one process here); a
 * push on channel 105 from the server reaches its processor, which shows a system notification whose tap and
 * dismiss intents carry the key of its row.
 */
@RunWith(AppRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class PushNotificationTest {

    @Test
    public void serverPushReachesItsProcessorAndShowsANotification() throws Exception {
        Device device = Device.boot(backend -> {
            State.Driver driver = backend.state.addDriver("0812345", "secret");
            MMKV login = MMKV.mmkvWithID("login", MMKV.MULTI_PROCESS_MODE);
            login.encode("tob_token", backend.state.issueToken(driver));
            login.encode("client_id", "client-test");
            login.encode("user_id", driver.id);
        });
        shadowOf(device.app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        shadowOf(device.app).grantPermissions(LocationPermissionHelper.INSTANCE.getPermissions().toArray(new String[0]));
        device.launch();
        device.waitMs(14000);

        CometServer comet = PushEndpoints.comet(device.backend);
        assertEquals(device.backend.state.requests.toString(), 1, comet.connectedClients());
        String seq = comet.push(105, JsonParser.parseString("{\"title\":\"Shift\",\"msg\":\"Your shift starts soon\"}")
                .getAsJsonObject());
        device.waitMs(3000);

        NotificationManager manager = (NotificationManager) device.app.getSystemService(Context.NOTIFICATION_SERVICE);
        StatusBarNotification[] shown = manager.getActiveNotifications();
        StatusBarNotification shift = null;
        for (StatusBarNotification n : shown) {
            if ("Shift".equals(String.valueOf(n.getNotification().extras.getCharSequence(Notification.EXTRA_TITLE)))) {
                shift = n;
            }
        }
        assertNotNull("no notification for the push among " + shown.length, shift);
        assertEquals("FoodyNotify", shift.getNotification().getChannelId());
        // the tap and the dismiss carry the key of the row the handler keeps
        Intent tap = shadowOf(shift.getNotification().contentIntent).getSavedIntent();
        Intent dismiss = shadowOf(shift.getNotification().deleteIntent).getSavedIntent();
        assertNotNull(tap.getStringExtra("notification_hash_id"));
        assertEquals(tap.getStringExtra("notification_hash_id"), dismiss.getStringExtra("notification_hash_id"));
        assertEquals(1, tap.getIntExtra("launch_from", 0));
        // the push was handled and reported read
        device.waitMs(1000);
        assertTrue(comet.read.toString(), comet.read.contains(seq));
    }
}

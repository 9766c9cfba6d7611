package com.dalveren.foody.driver.push;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.database.Cursor;
import android.service.notification.StatusBarNotification;
import com.dalveren.foody.driver.db.DB;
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

/**
 * A shown notification keeps its row; dismissed, its delete intent starts NotificationService, whose
 * onStartCommand deletes the row.
 */
@RunWith(AppRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class NotificationDismissTest {

    @Test
    public void aDismissedNotificationDeletesItsRow() throws Exception {
        Device device = Device.boot(backend -> Platform.keepLogin(backend, backend.state.addDriver("0812345", "secret")));
        shadowOf(device.app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        shadowOf(device.app).grantPermissions(LocationPermissionHelper.INSTANCE.getPermissions().toArray(new String[0]));
        device.launch();
        CometServer comet = PushEndpoints.comet(device.backend);
        for (int i = 0; i < 150 && comet.connectedClients() == 0; i++) {
            device.waitMs(100);
        }
        JsonObject body = new JsonObject();
        body.addProperty("title", "Shift");
        body.addProperty("msg", "Your shift starts soon");
        comet.push(105, body);
        NotificationManager manager = (NotificationManager) device.app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification shown = null;
        for (int i = 0; i < 50 && (shown == null || rows() == 0); i++) {
            device.waitMs(100);
            for (StatusBarNotification n : manager.getActiveNotifications()) {
                if ("Shift".equals(String.valueOf(n.getNotification().extras.getCharSequence(Notification.EXTRA_TITLE)))) {
                    shown = n.getNotification();
                }
            }
        }
        assertEquals(1, rows());

        shown.deleteIntent.send();
        for (int i = 0; i < 30 && rows() > 0; i++) {
            device.waitMs(100);
        }
        assertEquals(0, rows());
    }

    private static int rows() {
        try (Cursor c = DB.INSTANCE.getCurrentUserDB().getOpenHelper().getReadableDatabase()
                .query("SELECT COUNT(*) FROM notification_message")) {
            c.moveToFirst();
            return c.getInt(0);
        }
    }
}

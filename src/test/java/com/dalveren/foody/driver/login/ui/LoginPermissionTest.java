package com.dalveren.foody.driver.login.ui;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.experimental.LazyApplication;
import start.AppRunner;
import start.Device;

/**
 * Login asks for the location permissions first (the system's dialog): denied, the app keeps the driver on the
 * login page and shows its own prompt to grant them in the settings; the account page does not open.
 */
@RunWith(AppRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class LoginPermissionTest {

    @Test
    public void deniedLocationKeepsLoginAndShowsThePermissionsPrompt() throws Exception {
        Device device = Device.boot();
        shadowOf(device.app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        device.launch();
        device.waitMs(1000);

        device.click("login_button");
        device.permit(false);
        device.waitMs(1000);

        assertTrue(device.app.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_DENIED);
        String screen = device.screen();
        assertTrue(screen, screen.startsWith("LoginActivity") && screen.contains("a dialog over it"));
        assertTrue(screen, screen.contains(device.app.getString(com.dalveren.foody.driver.id.R.string.to_authorize)));
        assertFalse(device.backend.state.requests.toString(), device.backend.state.requests.contains("GET authenticate/login/otp"));
    }
}

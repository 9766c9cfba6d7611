package com.dalveren.foody.driver.login.ui;

import static org.robolectric.Shadows.shadowOf;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.experimental.LazyApplication;
import start.AppRunner;
import start.Device;

/** The login page of a logged-out start: its Login and Sign-up buttons under the location reminder. */
@RunWith(AppRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class LoginScreenTest {

    @Test
    public void loginPageShowsLoginAndSignUpUnderTheLocationReminder() throws Exception {
        Device device = Device.boot();
        // a driver who already allows notifications: no prompt over the start
        shadowOf(device.app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        device.launch();
        device.waitMs(1000);

        String screen = device.screen();
        assertTrue(screen, screen.startsWith("LoginActivity"));
        assertTrue(screen, screen.contains("Login") && screen.contains("Sign up") && screen.contains("Allow location"));
        assertNotNull(device.current().findViewById(com.dalveren.foody.driver.id.R.id.signup_button));
    }
}

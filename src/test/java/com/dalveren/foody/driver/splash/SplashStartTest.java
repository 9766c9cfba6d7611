package com.dalveren.foody.driver.splash;

import static org.robolectric.Shadows.shadowOf;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.dalveren.foody.driver.MainActivity;
import com.dalveren.foody.driver.login.ui.LoginActivity;
import android.Manifest;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.experimental.LazyApplication;
import start.AppRunner;
import start.Device;

/** A logged-out start: Splash hands over to Main, which finds no login and opens Login on top. */
@RunWith(AppRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class SplashStartTest {

    @Test
    public void loggedOutStartGoesThroughMainToLogin() throws Exception {
        Device device = Device.boot();
        // a driver who already allows notifications: no prompt over the start
        shadowOf(device.app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        device.launch();
        device.waitMs(1000);

        assertTrue(device.screen(), device.current() instanceof LoginActivity);
        assertNotNull(device.activity(MainActivity.class));
    }
}

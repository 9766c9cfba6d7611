package com.dalveren.foody.driver.setting;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import app.services.SpearServiceLoader;
import com.dalveren.android.safemode.SafeModeService;
import com.dalveren.foody.driver.login.ui.LoginActivity;
import locationpermission.LocationPermissionHelper;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.experimental.LazyApplication;
import start.AppRunner;
import start.Device;
import start.Platform;

/** Safe mode's Clear data (SafeModeActivity's service) takes a kept login with the app's data: the next start shows Login. */
@RunWith(AppRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class SafeModeClearDataTest {

    @Test
    public void clearDataLeavesNoKeptLogin() throws Exception {
        Device device = Device.boot(backend -> Platform.keepLogin(backend, backend.state.addDriver("0812345", "secret")));
        shadowOf(device.app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        shadowOf(device.app).grantPermissions(LocationPermissionHelper.INSTANCE.getPermissions().toArray(new String[0]));
        SpearServiceLoader.getService(SafeModeService.class).clearAllData(device.app);
        device.launch();
        device.waitMs(1500); // a kept login would still be on Splash, in its token login

        assertTrue(device.screen(), device.current() instanceof LoginActivity);
    }
}

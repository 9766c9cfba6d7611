package com.dalveren.foody.driver.ui.menu;

import static org.robolectric.Shadows.shadowOf;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import com.dalveren.foody.driver.MainActivity;
import com.dalveren.foody.driver.id.R;
import android.Manifest;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.experimental.LazyApplication;
import start.AppRunner;
import start.Device;

/** Main (/driver/home) holds the side drawer: the drawer menu fragment with its view. */
@RunWith(AppRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class DrawerMenuTest {

    @Test
    public void mainHoldsTheDrawerMenu() throws Exception {
        Device device = Device.boot();
        // a driver who already allows notifications: no prompt over the start
        shadowOf(device.app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        device.launch();
        device.waitMs(1000);
        MainActivity main = device.activity(MainActivity.class);
        assertNotNull(device.screen(), main);

        Fragment drawer = ((FragmentActivity) main).getSupportFragmentManager().findFragmentById(R.id.drawer);
        assertTrue(String.valueOf(drawer), drawer instanceof DrawerMenuFragment);
        assertNotNull(drawer.getView());
    }
}

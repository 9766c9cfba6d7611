package com.dalveren.foody.driver.react.module;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Vibrator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.experimental.LazyApplication;

import start.AppRunner;
import start.Device;

/**
 * Device, settings, app, user and security modules of the driver package on a React Native page of the
 * app: the host calls each by its JS name, as JS would, and reads what it answers.
 */
@RunWith(AppRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class ModulesDeviceTest {

    @Test
    public void deviceSettingsAppUserAndSecurityModulesAnswer() throws Exception {
        Device device = Device.boot();
        device.launch();
        device.rn("@app-rn/main/WALLET", "{}");

        // vibration: JS gives seconds
        assertEquals("return null", device.call("GAVibration.vibrate", "[2]"));
        Vibrator vibrator = (Vibrator) device.app.getSystemService(Context.VIBRATOR_SERVICE);
        assertEquals(2000, shadowOf(vibrator).getMilliseconds());
        assertTrue(device.call("Network.getNetType", "[]").startsWith("return "));
        assertEquals("resolve {\"notification_push_enable\":true,\"notification_sound_enable\":true,"
                + "\"notification_vibration_enable\":true}", device.call("SystemSetting.getConfig", "[]"));
        assertEquals("resolve {\"status\":0}", device.call("GALocation.getLatestLocation", "[]"));

        assertEquals("resolve {\"badgeName\":\"home_badge\",\"count\":0}",
                device.call("Badge.getBadgeInfo", "[\"{\\\"badgeName\\\":\\\"home_badge\\\"}\"]"));
        assertTrue(device.call("CommonInfo.getHttpCommonHeader", "[]").contains("\"X-SF-App-Version\""));
        assertEquals("resolve 0", device.call("GAUserInfo.isLoggedIn", "[]"));
        assertTrue(device.call("Sps.getSpsFp", "[]").startsWith("resolve {\"error\":"));
    }
}

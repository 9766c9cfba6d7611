package com.dalveren.foody.driver.react.module;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import start.AppRunner;
import start.Device;

/**
 * Toast, picker and navigation modules of the driver package on a React Native page of the app:
 * the host calls each by its JS name, as JS would, and reads what it answers.
 */
@RunWith(AppRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class ModulesUiTest {

    @Test
    public void toastPickerAndNavigationModulesAnswer() throws Exception {
        Device device = Device.boot();
        device.launch();
        device.rn("@app-rn/main/WALLET", "{}");

        assertEquals("resolve 1", device.call("GAToast.showToast", "[\"{\\\"message\\\":\\\"hi\\\"}\"]"));
        java.util.List<String> toast = new java.util.ArrayList<>();
        Device.collectTexts(ShadowToast.getLatestToast().getView(), toast);
        assertEquals("[hi]", toast.toString());

        // the wheel date picker waits for the driver's choice: the dialog shows, nothing is answered yet
        assertEquals("(no answer yet)", device.call("WheelDatePickerDialog.show", "[1, \"{\\\"selectOption\\\":7,"
                + "\\\"date\\\":\\\"2024-05-06\\\",\\\"minDate\\\":\\\"2020-01-01\\\",\\\"maxDate\\\":\\\"2030-12-31\\\"}\"]"));
        Dialog picker = ShadowDialog.getLatestDialog();
        assertTrue(String.valueOf(picker), picker != null && picker.isShowing());

        // a native path: Main opens, and for a logged-out driver it leads to Login
        assertEquals("return null", device.call("GANavigator.pushEldaNor", "[1, \"/n/driver/home\", \"{}\"]"));
        assertTrue(device.screen(), device.screen().startsWith("LoginActivity"));
    }
}

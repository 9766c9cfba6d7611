package com.dalveren.foody.driver.react.router;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.dalveren.android.react.impl.activity.BusinessReactActivity;
import com.dalveren.foody.driver.hybrid.DriverHybridActivity;
import com.dalveren.foody.driver.test.DriverDebugActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowToast;

import start.AppRunner;
import start.Device;

/**
 * After the app's start, page paths go through the app's navigator (FoodyNavigateHelper) and the routes the
 * React init task registered: /rn/ a React page, /n/ a native page (EldaNorNativePath), a URL the web route.
 */
@RunWith(AppRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class AppRoutingTest {

    @Test
    public void pagePathsOpenTheirPages() throws Exception {
        Device device = Device.boot();
        device.launch();

        device.open("/rn/@app-rn/main/ORDER_HISTORY?from=drawer");
        BusinessReactActivity page = (BusinessReactActivity) device.current();
        assertEquals("@app-rn/main/ORDER_HISTORY", page.moduleName);
        assertEquals("{\"from\":\"drawer\"}", page.propsString);
        device.back();

        device.open(EldaNorNativePath.DEBUG_PAGE.getValue());
        assertSame(DriverDebugActivity.class, device.current().getClass());
        device.back();

        device.open("https://127.0.0.1/help/faq");
        assertSame(DriverHybridActivity.class, device.current().getClass());
        assertEquals("https://127.0.0.1/help/faq", device.current().getIntent().getStringExtra("url"));
        device.back();

        // no native route of that name: the navigator says so and opens nothing
        String before = device.current().getClass().getName();
        device.open("/n/driver/unknown");
        assertEquals(before, device.current().getClass().getName());
        assertTrue(String.valueOf(ShadowToast.getTextOfLatestToast()), ShadowToast.getLatestToast() != null);
    }
}

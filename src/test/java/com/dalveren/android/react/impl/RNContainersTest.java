package com.dalveren.android.react.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.dalveren.android.react.impl.activity.BusinessReactActivity;
import com.dalveren.android.react.impl.activity.stubs.RNStubs2;
import com.dalveren.android.react.service.IReactService;
import com.dalveren.foody.driver.widgets.ReactViewDialog;
import com.facebook.react.bridge.JvmReactContext;
import com.tencent.mmkv.MMKV;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.experimental.LazyApplication;

import app.services.SpearServiceLoader;
import start.AppRunner;
import start.Device;

/**
 * After the app's start, the React service opens the pages that the stub config lists in the numbered
 * containers, in list order (RNContainers), and any other page in the general one; a page's pop-up dialog
 * (ReactViewDialog) mounts a module of its own.
 */
@RunWith(AppRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class RNContainersTest {

    @Test
    public void listedPagesOpenInTheirStubContainer() throws Exception {
        Device device = Device.boot(backend -> {
            MMKV global = MMKV.mmkvWithID("global", MMKV.MULTI_PROCESS_MODE);
            global.encode("enable_stub_debug", true);
            global.encode("exclusivePages", "{\"pages\":[\"@app-rn/main/WALLET\",\"@app-rn/main/ORDER_HISTORY\"]}");
        });
        device.launch();
        IReactService service = SpearServiceLoader.getService(IReactService.class);

        service.openRNPage("@app-rn/main/ORDER_HISTORY", "{\"tab\":1}", null, device.current());
        device.settle();
        RNStubs2 stub = (RNStubs2) device.current();
        assertEquals("@app-rn/main/ORDER_HISTORY", ((TextView) stub.mReactRootView.getChildAt(0)).getText().toString());

        // a pop-up over the page mounts its own module, and closes with the page
        boolean[] closed = {false};
        JvmReactContext.JS_CALLS.clear();
        new ReactViewDialog(stub, "@app-rn/main/TIPS", "{\"n\":1}", true, () -> closed[0] = true).show();
        device.settle();
        assertTrue(JvmReactContext.JS_CALLS.toString(), JvmReactContext.JS_CALLS.stream().anyMatch(call ->
                call.startsWith("AppRegistry.runApplication(@app-rn/main/TIPS, ") && call.endsWith("{\"n\":1})")));
        stub.finish(); // the page closes while its pop-up shows
        device.settle();
        assertTrue(closed[0]);

        service.openRNPage("@app-rn/main/INCOME", null, null, device.current());
        device.settle();
        assertSame(BusinessReactActivity.class, device.current().getClass());
        assertNotNull(((BusinessReactActivity) device.current()).mReactRootView.getChildAt(0));
    }
}

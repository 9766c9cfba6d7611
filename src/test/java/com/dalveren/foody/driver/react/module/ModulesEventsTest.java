package com.dalveren.foody.driver.react.module;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.facebook.react.bridge.JvmReactContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.experimental.LazyApplication;

import start.AppRunner;
import start.Device;

/**
 * Order, tracker and notice-registration modules of the driver package on a React Native page of the app,
 * and RNEventEmitter's events reaching JS.
 */
@RunWith(AppRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class ModulesEventsTest {

    @Test
    public void orderTrackerAndNoticeModulesAnswerAndEventsReachJs() throws Exception {
        Device device = Device.boot();
        device.launch();
        device.rn("@app-rn/main/WALLET", "{}");

        assertTrue(device.call("OngoingOrder.onFetchOngoingOrderSuccess", "[\"oops\"]").startsWith("reject"));
        assertEquals("resolve 1",
                device.call("GAShopeeBITrackerV2.trackUserAction", "[\"{\\\"operation\\\":\\\"click\\\"}\"]"));
        assertTrue(device.call("GANotiRegister.registerNotiTaskNames",
                "[\"{\\\"notiTaskNames\\\":[\\\"task_a\\\"]}\"]").startsWith("resolve {\"error\":0"));

        // RNInitTask registered the emitter at start: the logged-out state reached JS
        assertTrue(JvmReactContext.JS_CALLS.toString(), JvmReactContext.JS_CALLS.contains("RCTDeviceEventEmitter.emit(loginEvent, false)"));
        RNEventEmitter.INSTANCE.emitDestinationQuota(3);
        String calls = JvmReactContext.JS_CALLS.toString();
        assertTrue(calls, calls.contains("emit(destinationQuotaUpdates, {\"data\":{\"quota\":3}})"));
    }
}

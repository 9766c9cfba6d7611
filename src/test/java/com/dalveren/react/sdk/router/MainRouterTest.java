package com.dalveren.react.sdk.router;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.dalveren.react.sdk.activity.BaseReactActivity;
import com.dalveren.react.sdk.activity.ErrorActivity;
import com.dalveren.react.sdk.processmanager.ProcessRecord;
import com.dalveren.react.sdk.state.SDKStateManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowToast;

import app.json4.Destination;
import hijack.HijackRegistry;
import start.AppRunner;
import start.Device;
import transition.TransitionHandler;

/**
 * The RN SDK's own router after the app's start (RNInitTask has set up the SDK): MainRouter puts
 * AppReactRoute behind /rn/ paths and the @ReactRouter routes behind /n/ paths, and SZNavigatorImpl
 * opens them.
 */
@RunWith(AppRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class MainRouterTest {

    @Test
    public void rnPathOpensTheHostsReactActivityInItsProcess() throws Exception {
        Device device = Device.boot();
        device.launch();
        device.waitMs(500);
        Activity from = device.current();
        assertTrue(SDKStateManager.INSTANCE.isReady(device.app));

        HijackRegistry registry = HijackRegistry.init();
        new MainRouter(registry);
        SZNavigatorImpl navigator = new SZNavigatorImpl(registry, new TransitionHandler.Builder().build(), null);
        navigator.push(from, Destination.fromPath("/rn/@app-rn/main/WALLET"));

        Intent started = shadowOf(from).getNextStartedActivity();
        assertNotNull(started);
        assertEquals(BaseReactActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("@app-rn/main/WALLET", started.getStringExtra("moduleName"));
        ProcessRecord process = started.getParcelableExtra("value_param_process_record");
        assertEquals("main_process", process.getName());

        // an app with no record: its error page opens
        navigator.push(from, Destination.fromPath("/rn/@app-rn/nosuch/PAGE"));
        assertEquals(ErrorActivity.class.getName(), shadowOf(from).getNextStartedActivity().getComponent().getClassName());

        // no @ReactRouter route has that name: the navigator says the feature is not available
        navigator.push(from, Destination.fromPath("/n/driver/unknown"));
        assertEquals("Feature not available", ShadowToast.getTextOfLatestToast());
    }
}

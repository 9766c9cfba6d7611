package com.dalveren.foody.driver.react.core;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.dalveren.android.react.service.IReactService;
import com.facebook.react.bridge.JvmBridge;
import com.facebook.react.bridge.JvmReactContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.experimental.LazyApplication;

import java.util.Collections;

import app.services.SpearServiceLoader;
import start.AppRunner;
import start.Device;

/**
 * After the app's start, the main bundle's runtime holds what ReactInterfaceImpl's packages built: the default
 * packages, the driver's, the shared, bridge, Lottie, feature and extension packages and the pay SDK's.
 */
@RunWith(AppRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class ReactPackagesTest {

    @Test
    public void mainRuntimeHoldsTheModulesOfEachPackage() throws Exception {
        Device device = Device.boot();
        device.launch();
        JvmReactContext context = (JvmReactContext) SpearServiceLoader.getService(IReactService.class)
                .getReactRuntime("main").getInstanceManager().getCurrentReactContext();

        for (String module : new String[] {"GAFileLoader", "AsyncSQLiteDBStorage", "GAToast", "GAStatusBar",
                "GANotiRegister", "APMInfoFeatures", "SZUploadSDKModule", "SPPSDKInfo"}) {
            assertNotNull(module, context.getNativeModule(module));
        }
        assertNotNull(context.getViewManager("LottieAnimationView"));
        assertNotNull(context.getViewManager("WheelDatePicker"));
        JvmBridge.Answer answer = JvmBridge.call(context, "GANotiRegister", "registerNotiTaskNames",
                Collections.singletonList("{\"notiTaskNames\":[\"order_assign\"]}"));
        for (int i = 0; i < 50 && answer.isEmpty(); i++) {
            device.waitMs(20);
        }
        assertTrue(answer.toString(), answer.toString().startsWith("resolve {\"error\":0"));
    }
}

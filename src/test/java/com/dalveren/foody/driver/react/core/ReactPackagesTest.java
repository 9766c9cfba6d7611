package com.dalveren.foody.driver.react.core;

import static org.junit.Assert.assertNotNull;

import com.dalveren.android.react.service.IReactService;
import com.facebook.react.bridge.JvmReactContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.experimental.LazyApplication;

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
    }
}

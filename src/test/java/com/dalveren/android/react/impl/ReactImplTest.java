package com.dalveren.android.react.impl;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import app.services.SpearServiceLoader;
import appstate.AppContextHolder;

import com.dalveren.android.react.service.IReactService;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.JvmBridge;
import com.facebook.react.bridge.ReactContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** The React service's default packages give JS its AsyncStorage, which keeps what JS stores. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ReactImplTest {

    private static JvmBridge.Answer await(JvmBridge.Answer answer) throws InterruptedException {
        for (int i = 0; i < 50 && answer.isEmpty(); i++) {
            Thread.sleep(20);
        }
        return answer;
    }

    @Test
    public void asyncStorageOfTheDefaultPackagesKeepsWhatJsStores() throws Exception {
        AppContextHolder.Companion.init(RuntimeEnvironment.getApplication());
        IReactService service = SpearServiceLoader.getService(IReactService.class);
        List<ReactPackage> packages = new ArrayList<>();
        for (ReactPackage p : service.getDefaultReactPackages()) {
            packages.add(p);
        }
        Application app = RuntimeEnvironment.getApplication();
        ReactInstanceManager manager = ReactInstanceManager.builder().setApplication(app).addPackages(packages).build();
        manager.createReactContextInBackground();
        ReactContext context = manager.getCurrentReactContext();

        JvmBridge.Answer set = await(JvmBridge.call(context, "AsyncSQLiteDBStorage", "multiSet",
                Collections.singletonList(Collections.singletonList(Arrays.asList("driver_tab", "orders")))));
        assertEquals("callback", set.kinds.get(0));
        JvmBridge.Answer get = await(JvmBridge.call(context, "AsyncSQLiteDBStorage", "multiGet",
                Collections.singletonList(Arrays.asList("driver_tab", "missing"))));

        assertEquals("callback", get.kinds.get(0));
        assertEquals("[null, [[driver_tab, orders], [missing, null]]]", String.valueOf(get.values.get(0)));
    }
}

package com.dalveren.android.react.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.dalveren.android.react.impl.activity.BusinessReactActivity;
import com.dalveren.react.sdk.activity.AbsPluginActivity;
import com.dalveren.react.sdk.config.HotUpdateConfig;
import com.dalveren.react.sdk.config.IAppInfo;
import com.dalveren.react.sdk.config.IBaseConfig;
import com.dalveren.react.sdk.config.IDebugConfig;
import com.dalveren.react.sdk.config.NavigateConfig;
import com.dalveren.react.sdk.config.ProcessConfig;
import com.dalveren.react.sdk.config.ReactInterface;
import com.dalveren.react.sdk.log.ILog;
import com.dalveren.react.sdk.packagemanager.app.AppVersion;
import com.facebook.react.bridge.NativeModuleCallExceptionHandler;
import com.tencent.mmkv.MMKV;
import okhttp3.OkHttpClient;
import org.robolectric.Robolectric;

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

/** The React service opens RN pages by module name, and its default packages give JS its AsyncStorage. */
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

    /** The host config a test app gives the SDK: one bundle, "main", shipped in the APK. */
    private static ReactInterface host() {
        return new ReactInterface() {
            public IBaseConfig getConfig() { return () -> true; }
            public HotUpdateConfig getHotUpdateConfig() { return null; }
            public OkHttpClient.Builder createOkHttpClientBuilder() { return new OkHttpClient.Builder(); }
            public IDebugConfig getDebugConfig() { return null; }
            public NavigateConfig getNavigateConfig() { return null; }
            public ILog getLog() { return null; }
            public ProcessConfig getProcessConfig() { return null; }
            public Class<? extends AbsPluginActivity> getReactActivity() { return null; }
            public NativeModuleCallExceptionHandler getExceptionHandler() { return null; }
            public IAppInfo getAppInfo() { return null; }
            public List<AppVersion> getAppVersionsInApk() { return Collections.singletonList(new AppVersion("main", 0, 1)); }
            public List<ReactPackage> getReactPackages() { return new ArrayList<>(); }
            public boolean isEnablePreloadReactRuntime() { return false; }
        };
    }

    @Test
    public void openRnPageStartsAContainerThatMountsTheModule() {
        Application app = RuntimeEnvironment.getApplication();
        AppContextHolder.Companion.init(app);
        MMKV.initialize(app);
        IReactService service = SpearServiceLoader.getService(IReactService.class);
        service.init(app, host(), null);
        shadowOf(Looper.getMainLooper()).idle();

        service.openRNPage("@app-rn/main/WALLET", "{\"tab\":\"history\"}", null, app);

        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(BusinessReactActivity.class.getName(), started.getComponent().getClassName());
        BusinessReactActivity page = Robolectric.buildActivity(BusinessReactActivity.class, started).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("@app-rn/main/WALLET", page.getScreenName());
        TextView rendered = (TextView) page.mReactRootView.getChildAt(0);
        assertEquals("@app-rn/main/WALLET", rendered.getText().toString());
        assertTrue(page.propsString, page.propsString.startsWith("{\"tab\":\"history\",\"navStartTimestamp\":"));
    }
}

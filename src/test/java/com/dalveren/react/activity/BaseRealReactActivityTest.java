package com.dalveren.react.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dalveren.foody.driver.id.R;
import com.dalveren.react.sdk.ReactSDK;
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
import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.JvmReactContext;
import com.facebook.react.bridge.NativeModuleCallExceptionHandler;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import okhttp3.OkHttpClient;

/**
 * A React page loads its app's bundle, mounts its module in its container and tells JS it appeared; a permission
 * it asks for is answered with the user's choice.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class BaseRealReactActivityTest {

    public static class Page extends BaseRealReactActivity {
        @Override
        public FrameLayout provideReactContainer() {
            return findViewById(R.id.react_base_container);
        }

        @Override
        public int provideContentView() {
            return R.layout.activity_react_base;
        }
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

    @Before
    public void initSdk() {
        ReactSDK.INSTANCE.init(RuntimeEnvironment.getApplication(), host());
        JvmReactContext.JS_CALLS.clear();
    }

    private ActivityController<Page> open(String moduleName) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Page.class)
                .putExtra("moduleName", moduleName)
                .putExtra("propsString", "{\"orderId\":\"9\"}");
        ActivityController<Page> controller = Robolectric.buildActivity(Page.class, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    @Test
    public void pageMountsItsModuleAndJsHearsItAppear() {
        Page page = open("@app-rn/main/HOME").get();

        TextView rendered = (TextView) page.mReactRootView.getChildAt(0);
        assertEquals("@app-rn/main/HOME", rendered.getText().toString());
        assertTrue(JvmReactContext.JS_CALLS.toString(),
                JvmReactContext.JS_CALLS.get(0).startsWith("AppRegistry.runApplication(@app-rn/main/HOME, "));
        assertTrue(JvmReactContext.JS_CALLS.get(0).endsWith("{\"orderId\":\"9\"})"));
        assertTrue(JvmReactContext.JS_CALLS.toString(), JvmReactContext.JS_CALLS.stream()
                .anyMatch(call -> call.startsWith("RCTDeviceEventEmitter.emit(viewWillAppear, {reactTag=")));
    }

    @Test
    public void pageOfAnUnknownBundleCloses() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Page.class)
                .putExtra("moduleName", "@app-rn/unknown/HOME");
        // a page that finishes in onCreate goes no further on a device
        Activity page = Robolectric.buildActivity(Page.class, intent).create().get();

        assertTrue(page.isFinishing());
    }

    @Test
    public void aPermissionThePageAsksForIsAnsweredWithTheUsersChoice() {
        Page page = open("@app-rn/main/HOME").get();
        List<Boolean> answers = new ArrayList<>();

        page.requestPermissions(Collections.singletonList(Manifest.permission.CAMERA), "scan", answers::add);
        ShadowActivity.PermissionsRequest asked = shadowOf(page).getLastRequestedPermission();
        page.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[] {PackageManager.PERMISSION_DENIED});

        assertEquals(Collections.singletonList(Manifest.permission.CAMERA), Arrays.asList(asked.requestedPermissions));
        assertEquals(Collections.singletonList(false), answers);
    }

    @Test
    public void backWithNothingInJsLeavesThePage() {
        Page page = open("@app-rn/main/HOME").get();

        page.onBackPressed();

        assertTrue(page.isFinishing());
    }
}

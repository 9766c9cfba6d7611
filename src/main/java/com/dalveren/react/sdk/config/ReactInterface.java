package com.dalveren.react.sdk.config;

import com.dalveren.react.sdk.activity.AbsPluginActivity;
import com.dalveren.react.sdk.log.ILog;
import com.dalveren.react.sdk.packagemanager.app.AppVersion;
import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModuleCallExceptionHandler;

import java.util.Collections;
import java.util.List;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;

/**
 * What the host app gives the React Native SDK (ReactSDK.init).
 */
public interface ReactInterface {
    IBaseConfig getConfig();

    HotUpdateConfig getHotUpdateConfig();

    OkHttpClient.Builder createOkHttpClientBuilder();

    default List<Interceptor> getOkHttpInterceptors() {
        return Collections.emptyList();
    }

    IDebugConfig getDebugConfig();

    NavigateConfig getNavigateConfig();

    ILog getLog();

    ProcessConfig getProcessConfig();

    default ReactInstanceManagerConfig getInstanceManagerConfig() {
        return null;
    }

    Class<? extends AbsPluginActivity> getReactActivity();

    NativeModuleCallExceptionHandler getExceptionHandler();

    IAppInfo getAppInfo();

    /** The bundles shipped in the APK with their versions. */
    List<AppVersion> getAppVersionsInApk();

    List<ReactPackage> getReactPackages();

    boolean isEnablePreloadReactRuntime();
}

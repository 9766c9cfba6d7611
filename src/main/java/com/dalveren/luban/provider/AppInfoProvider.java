package com.dalveren.luban.provider;

import android.app.Activity;
import android.view.View;

import androidx.annotation.Nullable;

import com.dalveren.luban.common.model.common.ReactManifestInfo;
import com.facebook.react.bridge.ReactContext;

import java.util.Collections;

import apm.config.ApmToggles;
import app.config4.CcmsDataClass;
import kotlin.jvm.functions.Function0;
import okhttp3.OkHttpClient;

/**
 * What the host app tells the monitoring SDK about itself (user, device, React Native bundles, its
 * HTTP client) and where the SDK hands the loaded toggles and CCMS config back. Every member has a
 * default, so a host overrides only what it knows.
 */
public interface AppInfoProvider {

    @Nullable
    default Function0<OkHttpClient> getHttpClient() {
        return null;
    }

    default String getBundleVersion() {
        return "";
    }

    default int getBundleCount() {
        return 0;
    }

    default ReactManifestInfo getReactManifestInfo() {
        return new ReactManifestInfo(Collections.emptyList(), Collections.emptyList());
    }

    @Nullable
    default ReactContext getReactContext(Activity activity) {
        return null;
    }

    default void onToggleConfiguration(ApmToggles config) {
    }

    default void onCmsConfiguration(CcmsDataClass config) {
    }

    default boolean isExcludeViewInLcp(Activity activity, View view) {
        return false;
    }

    default String getDeviceId() {
        return "";
    }

    default String getDeviceFingerprint() {
        return "";
    }

    default String getUserId() {
        return "";
    }
}

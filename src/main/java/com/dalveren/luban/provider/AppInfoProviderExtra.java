package com.dalveren.luban.provider;

import android.app.Activity;

import androidx.annotation.Nullable;

import com.dalveren.luban.common.model.portal.PortalInfo;

import java.util.List;

/** What the second entry (LuBanSDK) also asks the host: its screens, session, render engine, restart. */
public interface AppInfoProviderExtra {

    /** The host's page render engine; the value is what reports carry (-1: not known). */
    enum RenderEngineType {
        UNKNOWN(-1);

        public final int value;

        RenderEngineType(int value) {
            this.value = value;
        }
    }

    default String getDeSessionId() {
        return "";
    }

    default boolean isHomeActivity(Activity activity) {
        return false;
    }

    default boolean isBaseActivity(Activity activity) {
        return false;
    }

    default void onNativeCrash(String errClass, String errMsg, @Nullable List<PortalInfo.StacktraceElement> nativeStackTrace) {
    }

    @Nullable
    default String getAbTestTrackInfo(String pointId) {
        return "";
    }

    default RenderEngineType getRenderEngineType() {
        return RenderEngineType.UNKNOWN;
    }

    @Nullable
    default String getDreBundleVersion(Activity activity) {
        return "";
    }

    default void restartApp(boolean isCrashRecovery, @Nullable String customTabId, @Nullable String customToast) {
    }
}

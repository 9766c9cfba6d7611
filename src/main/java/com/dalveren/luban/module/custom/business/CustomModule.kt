/*
 * Builds custom metric events by numeric type and sends module state as one positional event. It
 * also supplies the custom-monitor task and a React package, and can add a debug button that shows
 * launch data. newEvent is the single event factory: reportDataRate uses it, and other code
 * reaches it through CustomModuleApi.
 */
package com.dalveren.luban.module.custom.business

import appstate.AppContextHolder
import com.facebook.react.ReactPackage
import com.dalveren.luban.api.custom.CustomModuleApi
import com.dalveren.luban.base.logger.LLog
import com.dalveren.luban.common.debugwindow.DebugView
import com.dalveren.luban.module.custom.data.CustomEvent
import com.dalveren.luban.module.custom.data.CustomInfo
import app.config4.MonitorConfig
import feature.FeatureReactPackage
import customtask.CustomTaskWrapper
import app.debug.ButtonItem
import app.event.MetricEvent
import app.settings.LaunchTimeSync
import apm.config.ApmSwitches
import app.custom.factories.TaskModule
import app.task2.TaskProvider

class CustomModule : CustomModuleApi, TaskModule {
    companion object {
        private const val TAG = "CUSTOM_Module"
    }

    override fun install() {
        LLog.info(TAG, "CustomModule install")
        try {
            // The button is added only when toggle04 is on and a DebugView API exists; any failure
            // is printed and install carries on.
            if (ApmSwitches.toggle04) {
                DebugView.api?.apply {
                    updateButton(ButtonItem("show app launch data") {
                        // On tap, reads the cached APP_LAUNCH entry, which may be null, and shows
                        // it only if an app context is available.
                        val cache = getCache("APP_LAUNCH") as CustomInfo?
                        AppContextHolder.get()?.let { context ->
                            showApmDetails(context, cache)
                        }
                    })
                }
            }
        } catch (th: Throwable) {
            th.printStackTrace()
        }
    }

    override fun reportDataRate(
        isLaunch: Boolean,
        isHotLaunch: Boolean,
        isJavaCrash: Boolean,
        javaCrashSampleRate: Int,
        isOOM: Boolean,
        isNativeCrash: Boolean,
        nativeCrashSampleRate: Int,
        isAnr: Boolean,
        anrSampleRate: Int,
        isLag: Boolean,
        lagSampleRate: Int,
        isIO: Boolean,
        ioSampleRate: Int,
        isRnError: Boolean,
        rnErrorSampleRate: Int,
        isLaunching: Boolean?
    ) {
        // A null isLaunching falls back to the current LaunchTimeSync state.
        val launchingData = isLaunching ?: LaunchTimeSync.isLaunching
        // Sends 16 values in a fixed order, and readers depend on their positions. Each flag
        // becomes 1.0 or 0.0 and each sample rate becomes its Int as a Double. For example,
        // isLaunch=true, isHotLaunch=false, isJavaCrash=true and javaCrashSampleRate=50 start the
        // list 1.0, 0.0, 1.0, 50.0. Inserting or reordering a value shifts every later one.
        newEvent(9017)
            .addValue(if (isLaunch) 1.0 else 0.0)
            .addValue(if (isHotLaunch) 1.0 else 0.0)
            .addValue(if (isJavaCrash) 1.0 else 0.0)
            .addValue(javaCrashSampleRate.toDouble())
            .addValue(if (isOOM) 1.0 else 0.0)
            .addValue(if (isNativeCrash) 1.0 else 0.0)
            .addValue(nativeCrashSampleRate.toDouble())
            .addValue(if (isAnr) 1.0 else 0.0)
            .addValue(anrSampleRate.toDouble())
            .addValue(if (isLag) 1.0 else 0.0)
            .addValue(lagSampleRate.toDouble())
            .addValue(if (isIO) 1.0 else 0.0)
            .addValue(ioSampleRate.toDouble())
            .addValue(if (isRnError) 1.0 else 0.0)
            .addValue(rnErrorSampleRate.toDouble())
            .addValue(if (launchingData) 1.0 else 0.0)
            .send()
    }

    /**
     * Each call builds a new wrapper from the switch and config values at that moment.
     */
    override fun taskFactory(): TaskProvider =
        CustomTaskWrapper(
            ApmSwitches.customMonitorOn,
            MonitorConfig.customEventMonitor
        )

    override fun provideCustomFeaturesReactPackage(): ReactPackage? {
        // Returns a new package on each call and never null, even though the type allows null.
        return FeatureReactPackage()
    }

    override fun newEvent(eventType: Int): MetricEvent = CustomEvent(eventType)
    override fun taskFactories(): List<TaskProvider>? = super.taskFactories()
}

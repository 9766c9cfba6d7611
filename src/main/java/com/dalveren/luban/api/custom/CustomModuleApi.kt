/*
 * Declares a contract for creating metric events by type, supplying a React Native package of
 * custom features and reporting data rates. Every parameter of reportDataRate has a default, so
 * callers name only the flags and rates that apply. Its sample rates default to 0, and isLaunching
 * defaults to null rather than false.
 */
package com.dalveren.luban.api.custom

import app.event.MetricEvent
import com.facebook.react.ReactPackage

interface CustomModuleApi {

    /**
     * The return type is nullable, so callers must handle getting no event for a type.
     */
    fun newEvent(eventType: Int): MetricEvent?

    fun provideCustomFeaturesReactPackage(): ReactPackage?

    fun reportDataRate(
        isLaunch: Boolean = false,
        isHotLaunch: Boolean = false,

        isJavaCrash: Boolean = false,
        javaCrashSampleRate: Int = 0,

        isOOM: Boolean = false,

        isNativeCrash: Boolean = false,
        nativeCrashSampleRate: Int = 0,

        isAnr: Boolean = false,
        anrSampleRate: Int = 0,

        isLag: Boolean = false,
        lagSampleRate: Int = 0,

        isIO: Boolean = false,
        ioSampleRate: Int = 0,

        isRnError: Boolean = false,
        rnErrorSampleRate: Int = 0,

        isLaunching: Boolean? = null,
    )
}

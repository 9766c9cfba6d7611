/*
 * Implements CustomModuleApi as a no-op: newEvent always yields null, reportDataRate discards
 * every flag and sample rate, and no React package is supplied.
 */
package app.event

import com.facebook.react.ReactPackage
import com.dalveren.luban.api.custom.CustomModuleApi

class LubanCustomModule : CustomModuleApi {
    /**
     * The eventType argument is ignored, so every type gets null back.
     */
    override fun newEvent(eventType: Int): MetricEvent? {
        return null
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

    }

    override fun provideCustomFeaturesReactPackage(): ReactPackage? {
        return null
    }
}

/*
 * Bridges a native crash handler to the app. loadNativeCrashSo loads the native library once and
 * must succeed before the external functions can run. installNativeCrashMonitor and
 * testNativeCrash are implemented natively, and the native side calls back into the static
 * onNativeCrash. On each crash the callback first asks the launch module to report immediately. It
 * then passes the details to the listener stored by setNativeCrashTask, and finally to the runtime
 * info. Each step is guarded so that a failure in one does not stop the others.
 */
package com.dalveren.luban.module.nativecrash.business

import android.os.Build
import androidx.annotation.Keep
import androidx.annotation.WorkerThread
import appstate.AppContextHolder
import app.nativecrash.NativeCrashListener
import app.spear.SpearServiceRegistry
import com.dalveren.luban.api.launch.LaunchModuleApi
import com.dalveren.luban.base.logger.LLog
import com.dalveren.luban.common.model.portal.PortalInfo.StacktraceElement
import com.dalveren.luban.common.spear.SpearServiceLoader
import com.dalveren.luban.common.utils.app.AppUtils
import com.dalveren.luban.common.utils.device.DeviceUtils
import nativeloader.NativeLibLoader

/**
 * Keeps the object and its members from being removed or renamed by shrinking, so native code can
 * still reach them by name.
 */
@Keep
object NativeCrashCommon {
    private const val soName = "native-crash"
    const val TAG = "NATIVE_CRASH_Common"
    /**
     * Set to true only after a successful library load, so a failed attempt can be retried on a
     * later call.
     */
    private var mIsSetupPerformed = false
    private var nativeCrashTask: NativeCrashListener? = null

    var isAttributeSampled = true

    /**
     * Does nothing when getRuntimeInfo returns null. Errors are logged and swallowed so they
     * cannot escape the crash callback.
     */
    private fun notifyNativeCrash(
        errClass: String,
        errMsg: String,
        nativeStackTrace: List<StacktraceElement>?
    ) {
        try {
            val runtimeInfo = AppUtils.getRuntimeInfo()
            runtimeInfo?.onNativeCrash(errClass, errMsg, nativeStackTrace)
        } catch (e: Throwable) {
            LLog.error(TAG, "err: ${e.message}")
        }
    }

    /**
     * Static so the native layer can call it as a class method. The steps run in a fixed order:
     * immediate report, then listener, then runtime info.
     */
    @JvmStatic
    @WorkerThread
    fun onNativeCrash(
        isMainThread: Boolean,
        crashThreadName: String,
        errClass: String,
        errMsg: String,
        nativeLogPath: String?,
        nativeStackTrace: List<StacktraceElement>?,
        abortMessage: String?
        ) {

        // The check avoids building the long log string when debug logging is off.
        if (LLog.isDebugEnabled()) {
            LLog.debug(
                TAG,
                "onNativeCrash isMainThread->$isMainThread crashThreadName->$crashThreadName errClass->$errClass sigMsg->$errMsg" +
                        "nativeLogPath->$nativeLogPath" + "abortMessage->$abortMessage"
            )
        }

        try {
            // look up the launch service, falling back to the registered factories
            val launchApi = (try {
                SpearServiceLoader.getService(LaunchModuleApi::class.java)
            } catch (e: Throwable) {
                null
            } as LaunchModuleApi?) ?: if (AppContextHolder.isDebug) {
                (SpearServiceRegistry.factories[LaunchModuleApi::class.java] as Function0<*>?)
                    ?.invoke() as? LaunchModuleApi
                    ?: throw RuntimeException(
                        "get " + LaunchModuleApi::class.java.name +
                                " before init, please check your init logic, and ensure deploy by reflect in SpearCollector"
                    )
            } else {
                try {
                    (SpearServiceRegistry.factories[LaunchModuleApi::class.java] as Function0<*>?)
                        ?.invoke() as? LaunchModuleApi
                } catch (e: Throwable) {
                    null
                }
            }
            // The argument 3 is passed through unchanged. Nothing is reported when no
            // LaunchModuleApi instance was found.
            launchApi?.reportNow(3)
        } catch (e: Throwable) {
            // reporting failures must not interrupt crash handling
        }

        // Skipped when no listener has been set.
        nativeCrashTask?.onNativeCrash(
            isMainThread,
            crashThreadName,
            errClass,
            errMsg,
            nativeLogPath,
            nativeStackTrace,
            abortMessage
        )
        notifyNativeCrash(errClass, errMsg, nativeStackTrace)
    }

    /**
     * Returns true when the library was already loaded or has just loaded. Returns false on
     * failure and leaves the flag unset.
     */
    internal fun loadNativeCrashSo(): Boolean {
        if (!mIsSetupPerformed) {
            try {
                NativeLibLoader.getInstance().loadLibrary(AppContextHolder.getAppContext(), soName)
                if (LLog.isDebugEnabled()) {
                    LLog.debug(TAG, "loadNativeCrashSo success!")
                }
                mIsSetupPerformed = true
            } catch (throwable: Throwable) {
                LLog.errorWithThrowable(TAG, throwable, "loadNativeCrashSo failed!")
                return false
            }
        } else {
            LLog.info(TAG, "NativeCrashSo has been loaded")
            return true
        }
        // Reached only after a successful load, so this is always true.
        return mIsSetupPerformed
    }

    /**
     * Replaces any listener set earlier. Only the latest listener receives crashes.
     */
    internal fun setNativeCrashTask(task: NativeCrashListener) {
        nativeCrashTask = task
    }

    external fun testNativeCrash()

    /**
     * Kotlin fills in the default arguments at each call site from Build, device and app data. A
     * null package name, version name or APK path becomes an empty string. mainEntry passes the
     * name of the NativeCrashForkMain class. The Boolean result comes from the native side.
     */
    external fun installNativeCrashMonitor(
        isDebug: Boolean,
        nativeLibPath: String,
        originNativeLibPath: String,
        dumperPath: String,
        isDumpSigAndForkDumpStackOn: Boolean,
        osVersion: String = Build.VERSION.RELEASE,
        abilist: String = DeviceUtils.cpuAbis,
        manufacturer: String = Build.MANUFACTURER, /* 手机的生产厂商*/
        brand: String = Build.BRAND, /*手机的品牌 比如 HUAWEI*/
        model: String = Build.MODEL, /* 手机的机型*/
        fingerprint: String = Build.FINGERPRINT,
        appID: String = AppUtils.currentPackageName ?: "",/* packageName*/
        appVersion: String = AppUtils.simpleVersionName ?: "",/* versionName*/
        apkSource: String = AppContextHolder.getAppContext()?.applicationInfo?.sourceDir?:"",
        mainEntry: String = NativeCrashForkMain::class.java.name,
        needExtract: Boolean,
        is64Cpu: Boolean = DeviceUtils.is64Bit(),
        abortMessageOn: Boolean,
        isAttributeSampled: Boolean
    ): Boolean

}

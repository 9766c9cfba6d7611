/*
 * Holds shared ANR-monitoring state and the Kotlin side of a native ANR monitor reached through
 * the external functions. The @JvmStatic entry points record three things. onAnrDetected records
 * whether the main thread's message queue is delayed. dumpMainStackTrace records a trimmed
 * main-thread stack. onAnrDumpTrace hands a native stack to the NativeStackDumper given to
 * setAnrTask. Settings such as disableAnrDumpMainStackTrace, the model blacklist and
 * versionSampleList are read on every canDumpMainStackTrace call, so changes to them apply to the
 * next dump.
 */
package com.dalveren.luban.module.anr.business

import android.os.Build
import android.os.Looper
import android.os.SystemClock
import android.text.TextUtils
import androidx.annotation.Keep
import androidx.annotation.WorkerThread
import appstate.AppContextHolder
import com.dalveren.luban.base.logger.LLog
import com.dalveren.luban.common.model.portal.PortalInfo
import com.dalveren.luban.common.utils.app.AppUtils
import com.dalveren.luban.common.utils.device.DeviceUtils
import com.dalveren.luban.module.anr.data.MainThreadType
import contextutils.getActivityManagerFrom
import app.anr.PortalDataCollector
import monitor.anr.NativeStackDumper
import sampling.TaskSampler

@Keep
object AnrCommon {
    const val TAG = "ANR_Common"

    internal var disableAnrDumpMainStackTrace = false
    private var anrTask: NativeStackDumper? = null
    /**
     * Keyed by Build.VERSION.SDK_INT; SDK levels missing from the map use a rate of 100.
     */
    internal var versionSampleList: Map<Int, Int> = HashMap()

    internal var anrGoogleCall = false

    /**
     * Each entry is compared for exact equality with both Build.MODEL and Build.BRAND, so a brand
     * name here blocks every model of that brand.
     */
    internal val anrDumpJavaStacktraceBlackList: MutableList<String> = arrayListOf(
        "vivo 1904", "OPPO OP4F2F", "realme RE54B4L1"
    )

    /**
     * Written by dumpMainStackTrace; stays null until a dump passes canDumpMainStackTrace.
     */
    internal var mainThreadStackTrace: Array<StackTraceElement>? = null

    internal var getTimeOfErrorStart = 30000L

    /**
     * SystemClock.uptimeMillis of the latest onAnrDetected call, or -1 before the first one.
     */
    internal var lastAnrTimeStamp: Long = -1

    internal var isMainThreadBlocked = MainThreadType.NOT_FOUND

    internal var isAttributeSampled = true

    internal fun setAnrTask(task: NativeStackDumper) {
        anrTask = task
    }

    @JvmStatic
    fun canDumpMainStackTrace(): Boolean {
        if (disableAnrDumpMainStackTrace) {
            LLog.warn(TAG, "canDumpMainStackTrace, disable dump stacktrace")
            return false
        }

        // toList walks a copy, so edits to the mutable blacklist cannot change it during this
        // check.
        if (anrDumpJavaStacktraceBlackList.toList()
            .any { it == Build.MODEL || it == Build.BRAND }
        ) {
            LLog.warn(TAG, "canDumpMainStackTrace, hit blacklist, return false")
            return false
        }

        val version = Build.VERSION.SDK_INT
        // Example: with 33 mapped to 10 on an SDK 33 device, shouldSample gets 10; on SDK 34 with
        // no entry it gets 100.
        val sampleRate = versionSampleList[version] ?: 100
        val result = TaskSampler.shouldSample(sampleRate)

        LLog.info(TAG, "canDumpMainStackTrace, $version sample rate is $sampleRate, this time return $result")

        return result
    }

    @JvmStatic
    fun dumpMainStackTrace() {
        LLog.debug(TAG, "dumpMainStackTrace!")

        if (!canDumpMainStackTrace()) {
            LLog.warn(TAG, "dumpMainStackTrace! disabled, ignore")
            return
        }

        val nativeArrayThreadStack = Looper.getMainLooper().thread.stackTrace
        mainThreadStackTrace = nativeArrayThreadStack
        // 栈从上到下展开
        nativeArrayThreadStack.reverse()

        // After reversal the outermost frame is first, and frames are collected until one whose
        // method name contains dumpMainStackTrace. That frame and everything it called are
        // dropped. Example: innermost-first [X, dumpMainStackTrace, B, A] reverses to [A, B,
        // dumpMainStackTrace, X], collects A and B, and the second reversal gives [B, A]. If no
        // frame matches, the whole stack is kept.
        val list = mutableListOf<StackTraceElement>()
        for (element in nativeArrayThreadStack) {
            if (!TextUtils.isEmpty(element.methodName) && element.methodName.contains("dumpMainStackTrace")) {
                // 后续代码没用，抛弃
                break
            }
            list.add(element)
        }
        list.reverse()

        mainThreadStackTrace = list.toTypedArray()
    }

    @WorkerThread
    @JvmStatic
    fun onAnrDetected(): Boolean {
        // The nullable result maps to a tri-state: null to NOT_FOUND, true to IS_BLOCK, false to
        // NOT_BLOCK.
        isMainThreadBlocked = PortalDataCollector.checkMessageQueueDelay().run {
            when {
                this == null -> {
                    MainThreadType.NOT_FOUND
                }

                this -> {
                    MainThreadType.IS_BLOCK
                }

                else -> {
                    MainThreadType.NOT_BLOCK
                }
            }
        }
        // The isDebug check skips building the log string when debug logging is off.
        if (LLog.isDebug()) {
            LLog.debug(TAG, "onAnrDetected: ${isMainThreadBlocked.value}")
        }
        lastAnrTimeStamp = SystemClock.uptimeMillis()

        // Only a confirmed block returns true; NOT_FOUND is treated the same as NOT_BLOCK.
        return isMainThreadBlocked == MainThreadType.IS_BLOCK
    }

    /**
     * Returns true unless runningAppProcesses holds an entry with this pid, this uid and a process
     * name equal to the package name. A missing context, ActivityManager or list also leaves it
     * true, and so does any exception. A process whose name differs from the package name never
     * matches.
     */
    fun isAnrByRunningAppProcesses(): Boolean {
        var isNotAnr = true
        runCatching {
            val context = AppContextHolder.getAppContext()
            val am = if (context != null) {
                context.getActivityManagerFrom()
            } else {
                null
            }
            val aps = am?.runningAppProcesses
            val pid = android.os.Process.myPid()
            val uid = android.os.Process.myUid()
            val appName = AppUtils.currentPackageName

            aps?.forEach { ai ->
                if (ai.pid == pid && ai.uid == uid && ai.processName == appName) {
                    isNotAnr = false
                }
            }
        }.onFailure {
            LLog.error(TAG, "isAnrByRunningAppProcesses failed, msg:${it.message}")
        }
        return isNotAnr
    }

    @WorkerThread
    @JvmStatic
    fun onAnrDumpTrace(
        nativeStackTrace: List<PortalInfo.StacktraceElement>,
        logPath: String,
        sigPath: String,
        fromMyPid: Boolean
    ): Boolean {
        // The list is copied into a mutable one for the dumper; when setAnrTask has not been
        // called, this reports true without dumping.
        return anrTask?.dumpNativeStack(nativeStackTrace.toMutableList(), logPath, sigPath, fromMyPid) ?: true
    }

    /**
     * Kotlin defaults fill device and app details from Build, DeviceUtils and AppUtils before the
     * native call. isAttributeSampled has no default and follows defaulted parameters, so callers
     * must pass it by name.
     */
    external fun installAnrMonitor(
        sampleRate: Int,
        nativeLibPath: String,
        dumperPath: String,
        isDumpSigAndForkDumpStackOn: Boolean,
        runningOnChildThread: Boolean,
        anrGoogleCall: Boolean,
        anrHookWrite: Boolean,
        osVersion: String = Build.VERSION.RELEASE,
        abilist: String = DeviceUtils.cpuAbis,
        manufacturer: String = Build.MANUFACTURER,
        brand: String = Build.BRAND,
        model: String = Build.MODEL,
        fingerprint: String = Build.FINGERPRINT,
        appID: String = AppUtils.currentPackageName ?: "",
        appVersion: String = AppUtils.simpleVersionName ?: "",

        isAttributeSampled: Boolean
    ): Boolean

    external fun getHookStatus(): Array<Any?>?

    external fun getBuildId(soName: String, elfStartOffset: Long): String?
}

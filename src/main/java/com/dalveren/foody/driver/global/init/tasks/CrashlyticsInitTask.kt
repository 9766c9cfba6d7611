/*
 * Checks the package signature unless the build is debug, and on failure turns off Crashlytics
 * collection, deletes unsent reports, tracks an event and stops. Otherwise it attaches context to
 * crash reports as custom keys. Foreground state is kept current by an ActivityTracker listener,
 * and a short list of recently resumed activities is kept by lifecycle callbacks. User, device and
 * build keys come from setCrashKeyInfo, which runs at startup and again each time the login
 * observer's release is called. A crash handler, added once, records the crashing thread's name.
 */
package com.dalveren.foody.driver.global.init.tasks

import android.app.Activity
import android.app.Application
import android.os.Bundle
import appstate.ActivityTracker
import appstate.AppContextHolder
import appstate.GlobalCrashHandler
import appstate.ProcessUtil2
import com.dalveren.android.base.common.Secret
import com.dalveren.android.base.common.VADetectUtils
import com.dalveren.android.react.service.IReactService
import com.dalveren.foody.driver.global.GlobalConfig
import com.dalveren.foody.driver.location.LocationExtentions
import com.dalveren.foody.driver.login.business.LoginRepository
import com.dalveren.foody.driver.tracker.boussole.Boussole
import app.ui.Flags
import com.google.firebase.crashlytics.FirebaseCrashlytics
import java.util.LinkedList
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import app.logging2.LogManager
import app.login.callback.BaseCallback
import app.services.SpearServiceLoader
import app.startup.graph.BaseTask
import app.threading.HandlerDispatchers

/**
 * 校验包签名后为崩溃上报写入上下文信息。
 */
object CrashlyticsInitTask : BaseTask("CrashlyticsInitTask") {
    private const val TAG = "CrashlyticsInitTask"
    /**
     * Keeps the thread-name handler from being added more than once, since setCrashKeyInfo runs at
     * startup and again from every LoginCallback.release.
     */
    private val crashHandlerAdded = AtomicBoolean(false)

    override fun run() {

        val md5sha1 = Secret.getSHA1Signature(AppContextHolder.context) ?: ""
        // Debug builds skip the check. Otherwise the package is rejected when Secret.md5 of the
        // signature is not in Flags.signatures, or when isSignatureValid fails; either condition
        // alone is enough.
        if (!AppContextHolder.isDebug && (!Flags.signatures.contains(
                Secret.md5(md5sha1)
            ) || !isSignatureValid())
        ) {
            // 未授权的包：上报事件，同时停止崩溃收集
            FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(false)
            FirebaseCrashlytics.getInstance().deleteUnsentReports()
            Boussole.track(
                80500001
            )
            LogManager.logWarning(TAG) {
                "Refuse to init Crashlytics, illegal package sign $md5sha1 detect!"
            }
            // Returning here means that, in this process, no lifecycle callbacks, foreground
            // listener, custom keys or login observer are registered.
            return
        }

        (AppContextHolder.context.applicationContext as? Application)
            ?.registerActivityLifecycleCallbacks(
                lifecycleCallbacks
            )

        // Sets the key from the current state before the listener is added, so it has a value
        // before any onForeground or onBackground call.
        FirebaseCrashlytics.getInstance().setCustomKey("app_is_foreground", ActivityTracker.isForeground)
        ActivityTracker.addListener(foregroundListener)

        setCrashKeyInfo(md5sha1)
        // Every release call on this observer re-runs setCrashKeyInfo with the signature captured
        // here.
        LoginRepository.addObserver(LoginCallback(md5sha1), true)
    }

    /**
     * Stores only the thread name, under thread_name, and overwrites the value from any earlier
     * call.
     */
    private fun recordCrashThread(thread: Thread, throwable: Throwable) {
        FirebaseCrashlytics.getInstance().setCustomKey("thread_name", thread.name)
    }

    /**
     * Passes only when Secret.md5 of the key from LocationExtentions equals the fixed constant.
     */
    private fun isSignatureValid(): Boolean =
        Secret.md5(LocationExtentions.getGoogleMapsApiKey()) == "25b3f81b81205ae77d549709bb35accd"

    /**
     * Reads LoginRepository.driverInfo at call time. A null clientId, device id or process name
     * becomes an empty string, so every key is written on each call.
     */
    private fun setCrashKeyInfo(appSign: String) {
        FirebaseCrashlytics.getInstance().setUserId(LoginRepository.driverInfo.userIdAsString)
        FirebaseCrashlytics.getInstance().setCustomKey("user_id", LoginRepository.driverInfo.userId)
        FirebaseCrashlytics.getInstance()
            .setCustomKey("client_id", LoginRepository.driverInfo.clientId ?: "")
        FirebaseCrashlytics.getInstance().setCustomKey(
            "device_id",
            Secret.getDeviceIdWithCache(AppContextHolder.context as Application) ?: ""
        )
        FirebaseCrashlytics.getInstance().setCustomKey(
            "build_type",
            if (AppContextHolder.isDebug) "Debug" else "Release"
        )
        FirebaseCrashlytics.getInstance().setCustomKey("env", GlobalConfig.normalizedEnv)
        FirebaseCrashlytics.getInstance().setCustomKey("build_no", "1101")
        FirebaseCrashlytics.getInstance()
            .setCustomKey("process_name", ProcessUtil2.getProcessName(AppContextHolder.context) ?: "")

        // compareAndSet lets only the first caller register the handler; later calls made through
        // LoginCallback skip it.
        if (crashHandlerAdded.compareAndSet(false, true)) {
            GlobalCrashHandler.addHandler(Thread.UncaughtExceptionHandler { thread, throwable ->
                recordCrashThread(thread, throwable)
            })
        }

        LogManager.logWarning(TAG) { "setCrashKeyInfo() >>> appSign:$appSign" }
        // Record detect signature
        FirebaseCrashlytics.getInstance().setCustomKey("signature_sha1", appSign)

        // The virtual-app check runs in a coroutine on the default dispatcher, so is_on_virtualapp
        // is set after the other keys and is absent if a crash happens before it completes.
        GlobalScope.launch(HandlerDispatchers.defaultDispatcher) {
            FirebaseCrashlytics.getInstance().setCustomKey(
                "is_on_virtualapp",
                VADetectUtils.isVirtualApp(AppContextHolder.context)
            )
        }
    }

    private class LoginCallback(private val appSign: String) : BaseCallback {
        override fun prepare() {}

        override fun release() {
            CrashlyticsInitTask.setCrashKeyInfo(appSign)
        }
    }

    private val lifecycleCallbacks = object : Application.ActivityLifecycleCallbacks {
        // Holds the most recently resumed activity first and is capped at three entries.
        private val activities = LinkedList<ActivityInfo>()

        override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        }

        override fun onActivityStarted(activity: Activity) {
        }

        override fun onActivityResumed(activity: Activity) {
            // 把页面打入
            val activityName = describeActivity(activity)
            LogManager.logDebug(TAG) { "add $activityName" }

            // Only the head is compared. Resuming the same instance twice in a row adds one entry,
            // but resuming A, then B, then A gives [A, B, A].
            val first = activities.getOrNull(0)
            if (first?.activityName == activityName) {
                LogManager.logDebug(TAG) { "skip repeat add $activityName" }
                return
            }

            activities.addFirst(ActivityInfo(activityName, true))
            // Example: with [C, B, A], resuming D gives [D, C, B, A], and then A is removed to
            // leave [D, C, B].
            if (activities.size > 3) {
                activities.removeLast()
            }

            refreshActivityInfo()
        }

        override fun onActivityPaused(activity: Activity) {
        }

        override fun onActivityStopped(activity: Activity) {
        }

        override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
        }

        override fun onActivityDestroyed(activity: Activity) {
            // 使用标记法：在Info里设置一个flag表示当前记录的页面是否还存在
            val activityName = describeActivity(activity)
            // Matching entries are marked rather than removed, so they stay in the key until the
            // cap pushes them out. The key is refreshed once per match and not at all when nothing
            // matches.
            val found = activities.filter { it.activityName == activityName }
            found.forEach {
                it.isExist = false
                LogManager.logDebug(TAG) { "mark $it Destroyed" }
                refreshActivityInfo()
            }
        }

        private fun refreshActivityInfo() {
            if (activities.size == 0) {
                FirebaseCrashlytics.getInstance().setCustomKey("activity_info", "")
                return
            }

            val str = StringBuilder()
            // Each entry ends in a semicolon, and a destroyed entry gets (Destroyed) before it;
            // for example, a live X and a destroyed Y give X;Y(Destroyed);.
            activities.forEach {
                if (it.isExist) {
                    str.append(it.activityName + ";")
                } else {
                    str.append(it.activityName + "(Destroyed);")
                }
            }
            val strValue = str.toString()
            LogManager.logDebug(TAG) { "activityInfo $strValue" }
            FirebaseCrashlytics.getInstance().setCustomKey("activity_info", strValue)
        }

        /**
         * 描述一个Activity
         */
        private fun describeActivity(activity: Activity): String {
            val reactNativeService = SpearServiceLoader.getService(
                IReactService::class.java
            )
            val moduleName = reactNativeService?.getModuleName(activity)

            // The hashCode suffix tells apart instances of the same class. The module_name part is
            // added only when the React service is found and returns a non-empty name.
            return if (moduleName.isNullOrEmpty()) {
                "activity=${activity.javaClass.name}@${activity.hashCode()}"
            } else {
                "activity=${activity.javaClass.name}@${activity.hashCode()}&module_name=${moduleName}"
            }
        }
    }

    /**
     * equals and hashCode both combine activityName with the mutable isExist flag, so marking an
     * entry destroyed changes its equality and its hash.
     */
    class ActivityInfo(
        val activityName: String,
        var isExist: Boolean
    ) {
        override fun equals(other: Any?): Boolean {
            if (this === other) {
                return true
            }
            if (other !is ActivityInfo) {
                return false
            }
            if (this.activityName != other.activityName) {
                return false
            }

            return this.isExist == other.isExist
        }

        override fun hashCode(): Int {
            var result: Int = activityName.hashCode()
            result = 31 * result + (if (isExist) 1 else 0)
            return result
        }

        override fun toString(): String {
            return "ActivityInfo(activityName=$activityName, isExist=$isExist)"
        }
    }

    private val foregroundListener = object : ActivityTracker.ForegroundListener {
        override fun onForeground() {
            FirebaseCrashlytics.getInstance().setCustomKey("app_is_foreground", true)
        }

        override fun onBackground() {
            FirebaseCrashlytics.getInstance().setCustomKey("app_is_foreground", false)
        }
    }
}

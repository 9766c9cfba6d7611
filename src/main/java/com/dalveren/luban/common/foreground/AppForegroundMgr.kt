/*
 * Keeps a list of started activities, fed by the lifecycle callbacks, and treats the app as
 * foreground while that list is non-empty. When the list goes from empty to non-empty, or back to
 * empty, registered listeners are notified and the foreground or background timestamp is recorded.
 * A return after a long background stay also starts a new session and sends reports. register and
 * unRegister change the listener set inside a coroutine on the immediate dispatcher, and they
 * attach or detach the lifecycle callbacks as the set fills or empties.
 */
package com.dalveren.luban.common.foreground

import android.app.Activity
import android.app.ActivityManager
import android.os.Bundle
import androidx.annotation.MainThread
import appstate.AppContextHolder
import com.dalveren.luban.api.custom.CustomModuleApi
import com.dalveren.luban.api.launch.LaunchModuleApi
import com.dalveren.luban.base.logger.LLog
import com.dalveren.luban.common.spear.SpearServiceLoader
import com.dalveren.luban.threads.DispatchType
import com.dalveren.luban.threads.NonFatalExceptionHandler
import com.dalveren.android.foody.kit.common.LazyFactory
import app.dispatch2.SafeGlobalScope
import app.spear.SpearServiceRegistry
import app.dispatch2.toDispatcher
import kotlinx.coroutines.launch
import app.lifecycle4.ActivityLifecycleListener
import app.lifecycle.ActivityListener
import session.SessionManager2
import app.settings.LaunchTimeSync

object AppForegroundMgr : ActivityLifecycleListener {
    val instance get() = this

    /**
     * This is a list, not a set, so each start of a class adds one entry and each stop removes
     * one. Two started instances of the same activity keep the app foreground until both have
     * stopped.
     */
    private val foregroundActivities by LazyFactory.create { mutableListOf<String>() }

    private val listeners by LazyFactory.create { mutableSetOf<ActivityListener>() }

    /**
     * Guards against registering the lifecycle callbacks twice. It is only set once an application
     * could be resolved.
     */
    private var registered = false

    private var foregroundStartMillis = 0L

    private var backgroundSinceMillis = 0L

    var isForeground = false
        private set
    /**
     * Returns 0 unless the process importance check gives true, so false and null both count as
     * not foreground. For example, a start of 1,000 and a current time of 6,000 give 5,000.
     */
    val foregroundDurationMillis: Long
        get() = if (isImportanceForeground != true) {
            0
        } else {
            if (foregroundStartMillis == 0L) 0L else System.currentTimeMillis() - foregroundStartMillis
        }

    private val runningProcessInfo: ActivityManager.RunningAppProcessInfo
        get() = ActivityManager.RunningAppProcessInfo().also(ActivityManager::getMyMemoryState)

    /**
     * getMyMemoryState fills the info object, and a lower importance value means more important,
     * so this accepts the foreground level or any value below it. It returns null if the lookup
     * throws.
     */
    val isImportanceForeground: Boolean?
        get() = runCatching { runningProcessInfo.importance <= ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND }.getOrNull()

    /**
     * Expects callers on the main thread, since the list and timestamps are read and written
     * without locks. backgroundSinceMillis starts at 0, so the first start with a wall-clock
     * timestamp already passes the 30-minute test, and only LaunchTimeSync.isLaunching keeps it
     * from starting a session.
     */
    @MainThread
    fun onActivityChanged(activityClassName: String, isStarted: Boolean, timestamp: Long) {
        if (isStarted) {
            if (foregroundActivities.isEmpty()) {
                isForeground = true
                // back in foreground after 30 minutes or more in background
                if (timestamp - backgroundSinceMillis >= 30 * 60 * 1000L) {
                    // The threshold is 1,800,000 ms. For example, going to background at 1,000,000
                    // and coming back at 2,800,000 starts a new session.
                    if (!LaunchTimeSync.isLaunching) {
                        LLog.info("AppForegroundMgr", "back return to foreground, start a new session")
                        SessionManager2.startNewSession()
                        // The report failure is swallowed so that reportDataRate still runs. A
                        // throw from reportDataRate reaches the catch in onActivityStarted.
                        runCatching {
                            findSpearService<LaunchModuleApi>()?.reportNow(6)
                        }
                        findSpearService<CustomModuleApi>()?.reportDataRate(isLaunch = true, isHotLaunch = true)
                    }
                }

                listeners.forEach {
                    foregroundStartMillis = timestamp
                    try {
                        it.onActivityStarted2(activityClassName)
                    } catch (e: Throwable) {
                        NonFatalExceptionHandler.handle(e)
                    }
                }
            }
            // The entry is added after the empty check, so only the first started activity
            // triggers the foreground transition.
            foregroundActivities.add(activityClassName)
        } else {
            foregroundActivities.remove(activityClassName)
            if (foregroundActivities.isEmpty()) {
                isForeground = false
                if (LLog.isDebugEnabled()) {
                    LLog.info("MonkeyTest", "current page id is Background")
                }
                listeners.forEach {
                    backgroundSinceMillis = timestamp
                    try {
                        it.onActivityStopped2(
                            activityClassName
                        )
                    } catch (e: Throwable) {
                        NonFatalExceptionHandler.handle(e)
                    }
                }
            }
        }
    }

    // Looks the module API up in the spear loader first, then in the registered providers
    private inline fun <reified T : Any> findSpearService(): T? {
        // If the loader fails or has nothing, the registered factory is tried next. In debug
        // builds a missing service throws, while in release builds it yields null.
        val loaded = runCatching { SpearServiceLoader.getService(T::class.java) }.getOrNull()
        if (loaded != null) {
            return loaded
        }
        return if (AppContextHolder.isDebug) {
            SpearServiceRegistry.factories[T::class.java]?.invoke() as? T
                ?: throw RuntimeException(
                    "get " + T::class.java.name
                            + " before init, please check your init logic, and ensure deploy by reflect in SpearCollector"
                )
        } else {
            runCatching { SpearServiceRegistry.factories[T::class.java]?.invoke() as? T }.getOrNull()
        }
    }

    @MainThread
    override fun onActivityStarted(activity: Activity) {
        try {
            // The key is the class's simple name, so classes in different packages that share a
            // simple name share list entries.
            onActivityChanged(activity.javaClass.simpleName, true, System.currentTimeMillis())
        } catch (e: Throwable) {
            NonFatalExceptionHandler.handle(e)
        }
    }

    @MainThread
    override fun onActivityStopped(activity: Activity) {
        try {
            onActivityChanged(activity.javaClass.simpleName, false, System.currentTimeMillis())
        } catch (e: Throwable) {
            NonFatalExceptionHandler.handle(e)
        }
    }

    fun register(listener: ActivityListener) {
        SafeGlobalScope.launch(DispatchType.IMMEDIATE.toDispatcher()) {
            LLog.info("AppForegroundMgr", "registerForegroundListener")
            listeners.add(listener)

            // 首次添加listener时注册
            AppContextHolder.resolveApplication()?.let {
                // If no application resolves, the listener is still stored, and a later register
                // retries attaching the callbacks.
                if (!registered) {
                    it.registerActivityLifecycleCallbacks(this@AppForegroundMgr)
                    registered = true
                }
            }
        }
    }

    fun unRegister(listener: ActivityListener) {
        SafeGlobalScope.launch(DispatchType.IMMEDIATE.toDispatcher()) {
            LLog.info("AppForegroundMgr", "unRegisterForegroundListener")
            listeners.remove(listener)

            // 所有listener取消注册时注销
            AppContextHolder.resolveApplication()?.let {
                // Callbacks are detached only when the last listener is gone and they were
                // attached.
                if (listeners.size == 0 && registered) {
                    LLog.warn("AppForegroundMgr", "member size is 0")
                    it.unregisterActivityLifecycleCallbacks(this@AppForegroundMgr)
                    registered = false
                }
            }
        }
    }
}

package com.dalveren.luban.common.lifecircle

import android.app.Activity
import android.app.Application
import android.os.Bundle
import appstate.AppContextHolder
import java.util.concurrent.CopyOnWriteArrayList

/**
 * The SDK's one registration with the Application's activity callbacks; hands every activity event
 * to the monitors that listen for it.
 */
object AppLifeCircleMgr : Application.ActivityLifecycleCallbacks {

    private val listeners = CopyOnWriteArrayList<Application.ActivityLifecycleCallbacks>()

    @Volatile
    private var registered = false

    fun addListener(listener: Application.ActivityLifecycleCallbacks) {
        if (!listeners.contains(listener)) {
            listeners.add(listener)
        }
        register()
    }

    fun removeListener(listener: Application.ActivityLifecycleCallbacks) {
        listeners.remove(listener)
    }

    @Synchronized
    private fun register() {
        if (registered) {
            return
        }
        val app = AppContextHolder.resolveApplication() ?: return
        app.registerActivityLifecycleCallbacks(this)
        registered = true
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        listeners.forEach { it.onActivityCreated(activity, savedInstanceState) }
    }

    override fun onActivityStarted(activity: Activity) {
        listeners.forEach { it.onActivityStarted(activity) }
    }

    override fun onActivityResumed(activity: Activity) {
        listeners.forEach { it.onActivityResumed(activity) }
    }

    override fun onActivityPaused(activity: Activity) {
        listeners.forEach { it.onActivityPaused(activity) }
    }

    override fun onActivityStopped(activity: Activity) {
        listeners.forEach { it.onActivityStopped(activity) }
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
        listeners.forEach { it.onActivitySaveInstanceState(activity, outState) }
    }

    override fun onActivityDestroyed(activity: Activity) {
        listeners.forEach { it.onActivityDestroyed(activity) }
    }
}

/*
 * Fans out the app's ComponentCallbacks2 events (configuration change, low memory and trim memory)
 * to a set of registered MemoryConfigCallbacks. register and unregister are synchronized on this
 * object. The object is attached to the application Context when the first callback is added and
 * detached when the set becomes empty, with the registered flag tracking which state it is in.
 * Each dispatch iterates the set while holding the same lock, so registration cannot change the
 * set during a loop. A listener that throws is passed to NonFatalExceptionHandler, and the
 * remaining listeners are still notified.
 */
package com.dalveren.luban.common.component

import android.content.ComponentCallbacks2
import android.content.res.Configuration
import appstate.AppContextHolder
import app.callbacks.MemoryConfigCallbacks
import com.dalveren.luban.base.logger.LLog
import com.dalveren.luban.threads.NonFatalExceptionHandler
import com.dalveren.android.foody.kit.common.LazyFactory

/** 将ComponentCallbacks2事件分发给已注册的回调
 * 首个回调注册时向应用Context注册自身，最后一个回调反注册时注销
 **/

object AppComponentMgr : ComponentCallbacks2 {

    /**
     * The set is insertion-ordered, so listeners are notified in the order they registered, and a
     * callback added twice is kept only once.
     */
    private val mLifeListeners by LazyFactory.create { LinkedHashSet<MemoryConfigCallbacks>() }

    @Volatile
    private var registered = false

    @Synchronized
    fun register(callback: MemoryConfigCallbacks) {
        mLifeListeners.add(callback)
        if(!registered) {
            AppContextHolder.getAppContext()?.registerComponentCallbacks(this)
            registered = true
        }
    }

    @Synchronized
    fun unregister(callback: MemoryConfigCallbacks) {
        mLifeListeners.remove(callback)
        // The object is detached only when this removal leaves the set empty. Removing an unknown
        // callback while other callbacks remain changes nothing.
        if(registered && mLifeListeners.count() == 0) {
            AppContextHolder.getAppContext()?.unregisterComponentCallbacks(this)
            registered = false
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        try {
            synchronized(this) {
                mLifeListeners.forEach {
                    try {
                        it.onConfigurationChanged(newConfig)
                    } catch (t: Throwable) {
                        NonFatalExceptionHandler.handle(t)
                    }
                }
            }
        } catch (t: Throwable) {
            LLog.error("AppComponentMgr", t, "")
        }
    }

    override fun onLowMemory() {
        try {
            synchronized(this) {
                mLifeListeners.forEach {
                    try {
                        it.onLowMemory()
                    } catch (t: Throwable) {
                        NonFatalExceptionHandler.handle(t)
                    }
                }
            }
        } catch (t: Throwable) {
            LLog.error("AppComponentMgr", t, "")
        }
    }

    /**
     * The trim level is passed unchanged to every listener.
     */
    override fun onTrimMemory(level: Int) {
        try {
            synchronized(this) {
                mLifeListeners.forEach {
                    try {
                        it.onTrimMemory(level)
                    } catch (t: Throwable) {
                        NonFatalExceptionHandler.handle(t)
                    }
                }
            }
        } catch (t: Throwable) {
            LLog.error("AppComponentMgr", t, "")
        }
    }
}

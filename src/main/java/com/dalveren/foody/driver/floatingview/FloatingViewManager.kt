/*
 * Singleton that shows floating views over the current activity and takes them all down when the
 * duration timer fires or removeView is called. attachView builds a wrapper through the factory
 * and attaches it to the activity. showWrapper then makes it current, adds it to wrapperList and
 * restarts the timer, whose completion calls removeView. reattachView builds the current wrapper's
 * view again on another activity from its stored view info. Wrappers remove themselves from the
 * list through clearWrapper when their activity is destroyed.
 */
package com.dalveren.foody.driver.floatingview

import android.app.Activity
import android.app.Application
import androidx.annotation.MainThread
import appstate.AppContextHolder
import app.floating.ActivityLifecycleObserver
import app.floating.FloatingViewFactory
import app.floating2.FloatingViewInfo
import app.logging2.LogManager
import com.dalveren.android.foody.kit.common.LazyFactory
import java.lang.ref.WeakReference
import java.util.LinkedList

object FloatingViewManager {
    val instance get() = this

    private const val TAG = "FloatingViewManager"

    /**
     * Holds the most recently shown wrapper; hasWrapper and reattachView read it.
     */
    var currentWrapperRef: WeakReference<FloatingViewWrapper<Any>>? = null
    /**
     * Created on first use, and its completion callback removes every view.
     */
    private val durationHelper = LazyFactory.createLazy { FloatingViewDurationHelper { removeView() } }
    private val wrapperList = LazyFactory.createLazy { LinkedList<FloatingViewWrapper<Any>>() }

    @MainThread
    fun attachView(activity: Activity, viewInfo: FloatingViewInfo<Any>) {
        LogManager.logDebug(TAG) { "attachView" }
        val wrapper = FloatingViewFactory.createWrapper(context = activity, viewInfo = viewInfo)
        // A null wrapper from the factory shows nothing and leaves the timer untouched.
        wrapper?.let {
            it.setClickListener(viewInfo.onClickListener)
            it.attachToActivity(activity)
            showWrapper(it)
        }
    }

    @MainThread
    fun reattachView(activity: Activity) {
        if (!hasWrapper()) return
        LogManager.logDebug(TAG) { "activity switch attachView" }
        currentWrapperRef?.get()?.getViewInfo()?.let {
            attachView(activity, it)
        }
    }

    fun clearWrapper(wrapper: FloatingViewWrapper<Any>) {
        LogManager.logWarning(TAG) { "clearWrapper" }
        getWrapperList().remove(wrapper)
    }

    fun registerLifecycleCallbacks() {
        (AppContextHolder.getContext() as? Application)
            ?.registerActivityLifecycleCallbacks(ActivityLifecycleObserver())
    }

    @MainThread
    private fun showWrapper(wrapper: FloatingViewWrapper<Any>) {
        val currentAttachedView = currentWrapperRef?.get()?.getAttachedView()
        // If the new wrapper sits in the same parent as the current one, all wrappers are removed
        // and the timer is reset before the new wrapper is registered. Two null parents also count
        // as a match.
        if (currentAttachedView == wrapper.getAttachedView()) {
            removeView()
        }
        currentWrapperRef = WeakReference(wrapper)
        getWrapperList().add(wrapper)
        getDurationHelper().start()
    }

    @MainThread
    fun removeView() {
        LogManager.logDebug(TAG) { "removeView" }
        removeAllViews()
    }

    private fun removeAllViews() {
        // Resetting first cancels any pending callback so removeView is not triggered a second
        // time.
        getDurationHelper().reset()
        currentWrapperRef?.clear()
        currentWrapperRef = null
        getWrapperList().forEach { it.removeView() }
        getWrapperList().clear()
    }

    private fun getDurationHelper(): FloatingViewDurationHelper {
        return durationHelper.value
    }

    private fun getWrapperList(): LinkedList<FloatingViewWrapper<Any>> {
        return wrapperList.value
    }

    private fun hasWrapper(): Boolean {
        return currentWrapperRef?.get() != null
    }

}

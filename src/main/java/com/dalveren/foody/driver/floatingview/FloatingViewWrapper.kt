/*
 * Binds one overlay view to one activity. attachToActivity finds a parent container, binds the
 * info's data, routes overlay click and dismiss events to the listener set by setClickListener,
 * attaches the view, and registers itself and the view as lifecycle observers. On ON_DESTROY,
 * clearWrapper unregisters both observers and drops the wrapper from the manager's list.
 * removeView detaches the overlay and clears the listener.
 */
package com.dalveren.foody.driver.floatingview

import android.app.Activity
import android.view.View
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.OnLifecycleEvent
import app.floating.FloatingViewParentFinder
import app.floating2.FloatingViewInfo
import app.logging2.LogManager
import java.lang.ref.WeakReference
import ui.overlay.OverlayView

class FloatingViewWrapper<T>(
    private val mView: OverlayView<T>,
    private val info: FloatingViewInfo<T>
) : LifecycleObserver {

    private var clickListener: OverlayView.OverlayListener? = null
    private var activityRef: WeakReference<Activity>? = null

    @Suppress("UNCHECKED_CAST")
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    private fun clearWrapper() {
        removeLifecycleObservers(activityRef?.get())
        // The manager stores wrappers typed as Any, and the cast is unchecked because of type
        // erasure.
        FloatingViewManager.clearWrapper(this as FloatingViewWrapper<Any>)
    }

    fun removeLifecycleObservers(activity: Activity?) {
        (activity as? LifecycleOwner)?.apply {
            lifecycle.removeObserver(this@FloatingViewWrapper)
            lifecycle.removeObserver(mView)
        }
    }

    fun removeView() {
        LogManager.logDebug(TAG) { "remove:${mView.hashCode()}" }
        mView.remove()
        clickListener = null
    }

    private fun initView() {
        mView.hide()
        @Suppress("UNCHECKED_CAST")
        mView.bindData(info.data as T)
        // The listener reads clickListener when an event arrives, so later changes take effect,
        // and events after removeView are ignored.
        mView.setListener(object : OverlayView.OverlayListener {
            override fun onClick() {
                LogManager.logDebug(TAG) { "onClick remove:${mView.hashCode()}" }
                clickListener?.onClick()
            }

            override fun onDismiss() {
                clickListener?.onDismiss()
            }
        })
    }

    fun addLifecycleObservers(activity: Activity) {
        (activity as? LifecycleOwner)?.apply {
            lifecycle.addObserver(this@FloatingViewWrapper)
            lifecycle.addObserver(mView)
        }
    }

    fun attachToActivity(activity: Activity) {
        // The reference is stored before the checks, so it is set even if attaching stops early.
        activityRef = WeakReference(activity)

        val parent = FloatingViewParentFinder.findParent(activity) ?: return
        // Skips rebinding and duplicate observer registration when the view is already in this
        // parent.
        if (getAttachedView() == parent) return
        initView()
        mView.attachTo(parent)
        addLifecycleObservers(activity)
        LogManager.logDebug(TAG) { "attach:${mView.hashCode()}" }
    }

    fun setClickListener(listener: OverlayView.OverlayListener?) {
        this.clickListener = listener
    }

    fun getViewInfo(): FloatingViewInfo<T> {
        return info
    }

    fun getAttachedView(): View? {
        // Returns null when the overlay has no view or the view has no View parent.
        return mView.getView()?.parent as? View
    }

    companion object {
        private const val TAG = "FloatingViewWrapper"
    }

}

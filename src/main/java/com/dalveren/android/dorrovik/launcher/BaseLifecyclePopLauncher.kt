package com.dalveren.android.dorrovik.launcher

import android.app.Activity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.OnLifecycleEvent
import app.popup3.PopInfo
import app.popup3.PopListeners
import app.popup3.PopParcelableInfo
import app.util3.ContextUtils
import popdialog.PopView
import java.lang.ref.WeakReference

/**
 * Base abstract class for lifecycle-aware pop launchers that observe Activity lifecycle events.
 *
 * This class provides common functionality for Pop launchers that need to respond to Activity lifecycle events,
 * particularly Activity destruction. It manages Activity references,
 * lifecycle observation, and listener management.
 *
 * Key features:
 * - Activity lifecycle observation
 * - Weak reference management to prevent memory leaks
 * - Automatic Pop hiding on Activity destruction
 * - Unified listener management across different pop types
 *
 * The Activity can be provided through the [PopInfo.activity] field.
 * The Activity must implement LifecycleOwner for lifecycle observation to work.
 *
 * @property identity Parcelable information about this pop
 * @property displayConfig Configuration for user interaction listeners
 * @property activityRef Weak reference to the associated Activity
 * @property showListener Listener for show events
 * @property hideListener Listener for hide events
 *
 * @see popdialog.PopView
 * @see PopInfo
 * @see Activity
 * @see LifecycleOwner
 */
abstract class BaseLifecyclePopLauncher(infoArg: PopInfo) : PopView {

    /**
     * A null or blank popId falls back to the identity hash of this PopInfo, so every launcher
     * gets a non-empty id. Identity hashes are not guaranteed unique.
     */
    val identity = PopParcelableInfo(
        popName = infoArg.popName,
        data = infoArg.data,
        popId = infoArg.popId.takeUnless { it.isNullOrBlank() } ?: System.identityHashCode(infoArg).toString(),
        cancelable = infoArg.cancelable)
    val displayConfig = PopListeners(infoArg.clickListener, infoArg.dismissListener, infoArg.cancelListener)
    private var activityRef: WeakReference<Activity>? = null
    var showListener: PopView.PopShowListener? = null
    var hideListener: PopView.PopHideListener? = null

    override val dialogConfig get() = displayConfig

    override val activity get() = activityRef?.get()

    override val layoutConfig get() = identity

    /**
     * Only one show listener is kept; a later call replaces the earlier one.
     */
    override fun addShowListener(showListener: PopView.PopShowListener) {
        this.showListener = showListener
    }

    /**
     * Only one hide listener is kept; a later call replaces the earlier one.
     */
    override fun addHideListener(hideListener: PopView.PopHideListener) {
        this.hideListener = hideListener
    }

    init {
        // This init must stay below the activityRef declaration, because initializers run in
        // source order. If it moved above, the `= null` initializer would run after it and wipe
        // the stored reference. setActivity is final, so calling it here runs no subclass override
        // before subclass fields exist.
        infoArg.activity.let { setActivity(it) }
    }

    /**
     * Sets the Activity reference for this launcher.
     *
     * Stores a weak reference to prevent memory leaks, or clears it when null is passed.
     *
     * @param activity The Activity to associate with this Pop launcher
     */
    protected fun setActivity(activity: Activity?) {
        // A weak reference keeps this launcher from holding the Activity alive. Once the Activity
        // is collected, getActivity returns null.
        activityRef = activity?.let { WeakReference(it) }
    }

    /**
     * Observes the given Activity's lifecycle if it implements [LifecycleOwner]
     *
     * Enables automatic Pop hiding when the Activity enters destroy.
     * This ensures that the Pop is properly dismissed when the Activity is no longer available.
     *
     * @param activity The [Activity] to observe for lifecycle events
     */
    protected fun observeLifecycle(activity: Activity?) {
        // Activities that are not a LifecycleOwner are never observed, so no ON_DESTROY will call
        // hidePop for them.
        if (activity is LifecycleOwner) {
            activity.lifecycle.addObserver(this)
        }
    }

    /**
     * Stops observing the given Activity's lifecycle.
     *
     * Removes this launcher as a lifecycle observer from the Activity.
     * This should be called when the Pop is being dismissed or when the Activity reference is being replaced.
     *
     * @param activity The [Activity] to stop observing. Can be null.
     */
    protected fun unobserveLifecycle(activity: Activity?) {
        if (activity is LifecycleOwner) {
            activity.lifecycle.removeObserver(this)
        }
    }

    /**
     * Checks if the given Activity is still valid for Pop operations.
     *
     * @param activity The [Activity] to validate. Can be null.
     * @return true if [ContextUtils.isActivityGone] does not report the Activity as gone, false otherwise
     */
    protected fun isActivityInvalid(activity: Activity?) = !ContextUtils.isActivityGone(activity)

    /**
     * Dismisses the pop when the activity is about to be destroy.
     *
     * Called automatically when the Activity enters the destroy lifecycle state.
     * This method should clean up any active Pop and notify listeners appropriately.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    abstract override fun hidePop()
}

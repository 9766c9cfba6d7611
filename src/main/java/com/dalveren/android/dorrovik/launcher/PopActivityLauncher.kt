package com.dalveren.android.dorrovik.launcher

import android.app.Activity
import android.app.Application
import android.os.Bundle
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.OnLifecycleEvent
import app.error.ErrorHandler
import app.lifecycle5.ActivityBase
import app.logging2.LogManager
import app.popup3.PopInfo
import app.services.SpearServiceLoader
import appstate.AppContextHolder
import com.dalveren.android.dorrovik.IDorroVik
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Internal implementation of PopView that manages Activity-based popups through Activity lifecycle management.
 * This launcher handles the creation, display, and lifecycle of popup Activities that are launched
 * through the DorroVik system.
 *
 * The launcher works by:
 * 1. Registering Application lifecycle callbacks to detect when the target ActivityBase is created
 * 2. Attaching to the Activity when it's created
 * 3. Managing the Activity lifecycle by closing it when the pop is dismissed
 * 4. Providing proper cleanup of callbacks and references to prevent memory leaks
 *
 * @property popInfo The pop information containing configuration and context data
 * @see PopView
 * @see ActivityBase
 * @see Application.ActivityLifecycleCallbacks
 */
class PopActivityLauncher(
    popInfo: PopInfo,
) : BaseLifecyclePopLauncher(popInfo) {
    
    /**
     * The flag moves false to true only in dismiss and true to false only in hidePop. This makes a
     * repeated call to either one a no-op until the other has run.
     */
    private val shown = AtomicBoolean(false)

    /**
     * Internal lifecycle callbacks to monitor Activity creation.
     * These callbacks are registered with the Application to detect when the pop ActivityBase
     * is created and should be attached to this launcher.
     */
    private var lifecycleCallbacks = object : Application.ActivityLifecycleCallbacks {
        // While registered, this sees every Activity created in the app, not only the pop
        // Activity.
        override fun onActivityCreated(
            activity: Activity,
            savedInstanceState: Bundle?,
        ) {
            // The match uses equals against layoutConfig, not identity, so it depends on
            // PopParcelableInfo equality. Any other ActivityBase created meanwhile is ignored.
            if (activity is ActivityBase && activity.getInfo() == layoutConfig)
                //  Notify the pop activity is started, let it attach myself
                attachActivity(activity)
        }

        // Only creation matters here; the launcher follows later lifecycle events through
        // observeLifecycle instead.
        override fun onActivityDestroyed(activity: Activity) {}
        override fun onActivityPaused(activity: Activity) {}
        override fun onActivityResumed(activity: Activity) {}
        override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
        override fun onActivityStarted(activity: Activity) {}
        override fun onActivityStopped(activity: Activity) {}
    }

    override fun isShowing(): Boolean {
        return true
    }

    override fun dismiss() {
        // The callbacks are registered before the launch so they are already in place when the pop
        // Activity is created.
        if (this.shown.compareAndSet(false, true)) {
            // Register the lifecycle callbacks to monitor the pop Activity's lifecycle
            getApplication()?.registerActivityLifecycleCallbacks(lifecycleCallbacks)
            // Launch the pop Activity through the DorroVik service
            SpearServiceLoader.getService(IDorroVik::class.java)?.jumpPopActivity(layoutConfig)
        }
    }

    /**
     * The safe cast yields null if the application context is not an Application. Registration and
     * unregistration are then both skipped, so nothing is ever attached.
     */
    private fun getApplication(): Application? {
        return AppContextHolder.getContext().applicationContext as? Application
    }

    /**
     * Dismisses the pop launcher.
     * This method performs cleanup operations including:
     * - Unregistering lifecycle callbacks to prevent memory leaks
     * - Closing the associated Activity if it's still active
     * - Detaching from the Activity to clear references
     * 
     * It's called automatically when the Activity enters the destroy lifecycle state.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    override fun hidePop() {
        // Only the first call after a launch gets past this check. A second hidePop, or ON_DESTROY
        // after an explicit hide, does nothing, so onHide fires once per launch.
        if (this.shown.compareAndSet(true, false)) {
            // Unregister lifecycle callbacks to prevent memory leaks
            this.getApplication()?.unregisterActivityLifecycleCallbacks(lifecycleCallbacks)
            // The Activity is captured before detachActivity clears the reference, so finishing
            // and unobserving act on the same instance.
            val activity = this.activity
            // Close the pop Activity if it's still active
            this.dismissActivity(activity)
            // Detach from the Activity to clear references
            this.detachActivity(activity)
        }
    }

    /**
     * Closes the associated ActivityBase if it's in a valid state for finishing.
     * This ensures the pop Activity is properly cleaned up when the pop is dismissed.
     * 
     * @param targetActivity The Activity to close if it's a valid ActivityBase
     */
    private fun dismissActivity(targetActivity: Activity?) {
        // A null or non-ActivityBase reference skips finishing, for example when hidePop runs
        // before any Activity matched. Detach still runs and the hide listener is still notified.
        if (targetActivity is ActivityBase) {
            // Check if Activity is in a valid state for finishing
            if (this.isActivityInvalid(targetActivity)) {
                // finalFinish is only called on Activities that ContextUtils does not report as
                // gone.
                targetActivity.finalFinish()
            } else {
                // Log if Activity is in invalid state; listeners are still notified afterwards
                LogManager.logVerbose(TAG) {
                    "[${ErrorHandler.instance.addressKey(layoutConfig)}][hidePop] state error, recall onHide directly"
                }
            }
        }
    }

    /**
     * Detaches from the current Activity and clears all references.
     * This method is called during cleanup to ensure no memory leaks occur.
     * 
     * @param activity The current Activity to detach from, or null if no Activity is attached
     */
    private fun detachActivity(activity: Activity?) {
        // Clear the Activity reference
        this.setActivity(null)
        // Remove lifecycle observer from the Activity
        activity?.let { this.unobserveLifecycle(it) }
        // Notify hide listener that the pop has been dismissed
        this.hideListener?.onHide(this)
    }

    /**
     * Attaches to the target Activity when it's created through the lifecycle callbacks.
     * This method establishes the connection between the launcher and the pop Activity,
     * allowing the launcher to monitor the Activity's lifecycle and manage it appropriately.
     * 
     * @param activity The ActivityBase instance that was just created
     */
    private fun attachActivity(activity: Activity) {
        // Set the Activity reference for this launcher
        this.setActivity(activity)
        // Begin observing the Activity's lifecycle events
        this.observeLifecycle(activity)
        // Notify show listener that the pop has been displayed
        this.showListener?.onShow(this)
    }

    companion object {
        private const val TAG = "PopActivityLauncher"
    }
}

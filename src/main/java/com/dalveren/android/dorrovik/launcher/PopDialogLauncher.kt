package com.dalveren.android.dorrovik.launcher

import android.app.Dialog
import android.content.DialogInterface
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.OnLifecycleEvent
import app.error.ErrorHandler
import app.logging2.LogManager
import app.popup3.PopInfo
import app.services.SpearServiceLoader
import com.dalveren.android.dorrovik.IDorroVik
import popdialog.PopView

/**
 * Implementation of [PopView] that manages dialog-based popups.
 *
 * This class handles the lifecycle of a dialog popup, including initialization, management, and cleanup.
 * It implements the [PopView] interface to provide standardized popup behavior and manages dialog-specific lifecycle events.
 *
 * Key responsibilities:
 * - Creating and managing dialog instances based on [PopInfo] configuration
 * - Handling dialog show/dismiss events
 * - Maintaining Activity lifecycle awareness
 *
 * The launcher automatically handles:
 * - Dialog cancellation through the dialog cancel listener
 * - Dialog show/dismiss events through dialog listeners
 *
 * @see PopView for the interface definition
 * @see BaseLifecyclePopLauncher for base lifecycle management
 * @see PopInfo for configuration details
 */
class PopDialogLauncher(
    popInfo: PopInfo,
) : BaseLifecyclePopLauncher(popInfo) {

    /**
     * This stays null until dismiss builds a dialog, and remains null if any step of building
     * fails.
     */
    private var dialog: Dialog? = null

    /**
     * The service lookup is deferred to the first dismiss and then cached, including a null
     * result.
     */
    private val dorroVikLazy = lazy { SpearServiceLoader.getService(IDorroVik::class.java) }

    init {
        // The base init has already stored the Activity at this point. A null or
        // non-LifecycleOwner Activity is simply not observed.
        popInfo.activity.let { observeLifecycle(it) }
    }

    /**
     * A cancelled Dialog also reports a dismiss afterwards, so the hide listener hears onHide from
     * both this path and onDismissed.
     */
    private fun onCancelled() {
        this.releaseListeners()
        ErrorHandler.instance.notifyStart(this)
    }

    /**
     * Releases the listeners and reports the end of this pop after the dialog is dismissed.
     */
    private fun onDismissed() {
        this.releaseListeners()
        ErrorHandler.instance.notifyEnd(this)
    }

    /**
     * Notifies the hide listener and stops observing the Activity's lifecycle.
     * This method is called when the dialog is dismissed or when cleanup is needed.
     */
    private fun releaseListeners() {
        this.hideListener?.onHide(this)
        this.unobserveLifecycle(this.activity)
    }

    /**
     * Clean-up when the activity is about to be destroy
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    override fun hidePop() {
        // While the Activity is not gone, dismissing the dialog reaches handleDismiss, which
        // releases the listeners. Otherwise the dialog is left alone and the listeners are
        // released here.
        if (isActivityInvalid(this.activity)) {
            this.dialog?.dismiss()
        } else {
            LogManager.logVerbose(TAG) {
                "[${ErrorHandler.instance.addressKey(layoutConfig)}][hidePop] state error, recall onHide directly"
            }
            this.releaseListeners()
        }
    }


    /**
     * Show the pop using builder
     *
     * This method creates and displays the popup. It retrieves the appropriate
     * builder from the [IDorroVik], creates the dialog, and sets up all necessary
     * listeners.
     *
     *
     * See [IDorroVik.getPopBuilder]
     * See [PopInfo]
     */
    override fun dismiss() {
        // A null manager, builder or dialog leaves dialog null without showing anything.
        this.dialog =
            this.dorroVik?.getPopBuilder(this)?.createDialog(this)?.apply {
                // The listeners are attached before show(), so the show callback is already set
                // when the dialog appears.
                setCancelable(layoutConfig.cancelable)
                setOnCancelListener { this@PopDialogLauncher.handleCancel(it) }
                setOnShowListener { this@PopDialogLauncher.handleShow(it) }
                setOnDismissListener { this@PopDialogLauncher.handleDismiss(it) }
            }?.run {
                show()
                this
            }
        // On failure the hide listener still hears the pop ended, and lifecycle observation stops.
        if (this.dialog == null) {
            this.releaseListeners()
            LogManager.logInfo(TAG) {
                "[${ErrorHandler.instance.addressKey(layoutConfig)}][showPop] fail, please check PopInitConfig and PopBuilder"
            }
        }
    }

    private val dorroVik
        get() = dorroVikLazy.value

    override fun isShowing(): Boolean {
        // This reports only whether the Activity is gone; it does not check the dialog itself.
        return isActivityInvalid(this.activity)
    }
    
    /**
     * Handles dialog cancellation events.
     * This method is called when the dialog is cancelled, typically by pressing the back button.
     * 
     * @param dialogInterface The dialog interface that was cancelled
     */
    private fun handleCancel(@Suppress("UNUSED_PARAMETER") dialogInterface: DialogInterface) {
        onCancelled()
    }

    /**
     * Handles dialog dismiss events.
     * This method is called when the dialog is dismissed and performs cleanup operations.
     * 
     * @param dialogInterface The dialog interface that was dismissed
     */
    private fun handleDismiss(@Suppress("UNUSED_PARAMETER") dialogInterface: DialogInterface) {
        onDismissed()
    }

    /**
     * Handles dialog show events.
     * This method is called when the dialog is shown and notifies listeners.
     * 
     * @param dialogInterface The dialog interface that was shown
     */
    private fun handleShow(@Suppress("UNUSED_PARAMETER") dialogInterface: DialogInterface) {
        this@PopDialogLauncher.showListener?.onShow(this)
    }

    companion object {
        private const val TAG = "PopDialogLauncher"
    }
}

package com.dalveren.foody.driver.order

import android.content.Context
import android.os.PowerManager
import app.logging2.LogManager
import appstate.AppContextHolder

/**
 * Makes sure the driver sees an order event that pops a dialog (new assignment, edit, cancel,
 * completion): the screen is woken and kept on for a while, so the dialog is not hidden behind a
 * dark screen. Called on the main thread.
 */
object ForceNotifyManager {

    private const val TAG = "order.ForceNotifyManager"
    private const val WAKE_MILLIS = 10_000L

    private var wakeLock: PowerManager.WakeLock? = null

    /**
     * Wakes the screen for WAKE_MILLIS; a period already running goes on as it is.
     */
    @Suppress("DEPRECATION")
    fun forceNotify() {
        if (wakeLock?.isHeld == true) {
            return
        }
        val powerManager = AppContextHolder.getContext().getSystemService(Context.POWER_SERVICE) as? PowerManager
            ?: return
        LogManager.logWarning(TAG) { "[forceNotify] wake the screen" }
        wakeLock = powerManager.newWakeLock(
            PowerManager.SCREEN_BRIGHT_WAKE_LOCK or PowerManager.ACQUIRE_CAUSES_WAKEUP,
            "foody:order_notify"
        ).apply { acquire(WAKE_MILLIS) }
    }

    /**
     * A new assignment: the running period ends and a full one starts.
     */
    fun reset() {
        wakeLock?.takeIf { it.isHeld }?.release()
        wakeLock = null
        forceNotify()
    }

    /** An order was edited. */
    fun refresh() = forceNotify()

    /** An order was cancelled. */
    fun onOrderCanceled() = forceNotify()
}

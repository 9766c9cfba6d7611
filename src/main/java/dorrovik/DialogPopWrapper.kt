/*
 * Builds dialog-based pops and shows them with an optional timeout. show cancels any pending
 * timeout, shows the pop through the base class and, when lockTime is positive, schedules
 * hideOnTimeout on the main thread.
 */
package dorrovik

import android.os.Handler
import android.os.Looper
import app.popup3.PopInfo
import com.dalveren.android.dorrovik.launcher.PopDialogLauncher
import com.dalveren.foody.driver.dorrovik.wrapper.PopWrapper
import popdialog.PopView

/**
 * [lockTime]: how long (ms) a pop shown with [show] may hold the screen before it is hidden;
 * [UNLIMITED_LOCK_TIME] keeps it until [dismiss].
 */
class DialogPopWrapper(private val lockTime: Long = UNLIMITED_LOCK_TIME) : PopWrapper() {

    private val handler by lazy { Handler(Looper.getMainLooper()) }

    private val hideOnTimeout = Runnable { hideCurrentPop() }

    fun show(popInfo: PopInfo) {
        // Cancelling first stops a timer left by an earlier show from hiding this newer pop too
        // soon.
        handler.removeCallbacks(hideOnTimeout)
        showPop(popInfo)
        // UNLIMITED_LOCK_TIME and zero both skip scheduling, so the pop stays until dismiss.
        if (lockTime > 0) handler.postDelayed(hideOnTimeout, lockTime)
    }

    fun dismiss() {
        handler.removeCallbacks(hideOnTimeout)
        hideCurrentPop()
    }

    override fun createPop(popInfo: PopInfo): PopView {
        validatePopInfo(popInfo)
        return PopDialogLauncher(popInfo)
    }

    fun validatePopInfo(popInfo: PopInfo) {
        // A dialog pop needs an activity, so a null one is reported separately from a blank
        // popName.
        if (popInfo.activity == null)
            reportError("create dialog pop failed because activity is null.")
        if (popInfo.popName.isBlank())
            reportError("create dialog pop failed because pop info is invalid. popName = ${popInfo.popName}, data = ${popInfo.data}")
    }

    companion object {
        const val UNLIMITED_LOCK_TIME = -1L
    }
}

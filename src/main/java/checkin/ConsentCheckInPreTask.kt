package checkin

import android.app.AlertDialog
import app.logging2.LogManager
import app.threading.HandlerDispatchers
import appstate.ActivityTracker
import com.dalveren.foody.driver.id.R
import com.dalveren.foody.driver.user.checkinpretask.UserCanceledMessage
import com.dalveren.foody.driver.user.checkinpretask.UserOkMessage
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext

/**
 * The consent step before check-in: the driver on the screen on top is asked to agree to the
 * terms of service (a dialog: agree, or cancel).
 */
object ConsentCheckInPreTask {
    private const val TAG = "ConsentCheckInPreTask"

    /** Suspends until the driver answers: true when the driver agreed, false when cancelled. */
    suspend fun awaitConfirmation(): Boolean = withContext(HandlerDispatchers.mainDispatcher) {
        val activity = ActivityTracker.awaitCurrentActivity()
        suspendCancellableCoroutine { cont ->
            val dialog = AlertDialog.Builder(activity)
                .setTitle(R.string.consent_term_of_service_title_bar_text)
                .setMessage(R.string.consent_i_agree)
                .setPositiveButton(R.string.consent_agree) { _, _ ->
                    LogManager.logInfo(TAG, UserOkMessage)
                    if (cont.isActive) cont.resume(true)
                }
                .setNegativeButton(android.R.string.cancel) { dialog, _ -> dialog.cancel() }
                .setOnCancelListener {
                    LogManager.logInfo(TAG, UserCanceledMessage)
                    if (cont.isActive) cont.resume(false)
                }
                .show()
            cont.invokeOnCancellation { dialog.dismiss() }
        }
    }
}

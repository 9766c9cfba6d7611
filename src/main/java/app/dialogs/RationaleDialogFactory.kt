package app.dialogs

import android.app.Activity
import android.app.Dialog
import androidx.appcompat.app.AlertDialog
import permission.PermissionUtils

/**
 * The app's permission rationale dialog: the reason and two buttons; it cannot be dismissed
 * without an answer.
 */
class RationaleDialogFactory : PermissionUtils.RationaleFactory {

    override fun create(
        activity: Activity,
        message: CharSequence,
        positiveText: CharSequence,
        negativeText: CharSequence,
        onAccept: () -> Unit,
        onDeny: () -> Unit
    ): Dialog {
        return AlertDialog.Builder(activity)
            .setMessage(message)
            .setCancelable(false)
            .setPositiveButton(positiveText) { _, _ -> onAccept() }
            .setNegativeButton(negativeText) { _, _ -> onDeny() }
            .create()
    }
}

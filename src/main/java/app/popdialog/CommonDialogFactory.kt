package app.popdialog

import android.app.Activity
import android.app.Dialog
import app.dialog.info.ConfirmDialogInfo
import app.error.ErrorHandler
import dialog.DialogFactory
import popdialog.PopView

/**
 * The confirm pop shown as a plain dialog: a button reports its index; cancelling reports start.
 * Null when the info makes no dialog.
 */
object CommonDialogFactory {
    fun createCommonDialog(pop: PopView, data: ConfirmDialogInfo, activity: Activity): Dialog? {
        return DialogFactory.instance.createDialog(data)
            ?.withCancelable(pop.layoutConfig.cancelable) { ErrorHandler.notifyStart(pop) }
            ?.let { builder ->
                if (data.positiveTxt.isNotBlank())
                    builder.withPositiveBtn(
                        data.positiveTxt,
                        { _, which -> ErrorHandler.notifyEvent(pop, which) },
                        dismissIfClick = data.posDismissAfterClick
                    )
                if (data.negativeTxt.isNotBlank())
                    builder.withNegativeBtn(
                        data.negativeTxt,
                        { _, which -> ErrorHandler.notifyEvent(pop, which) },
                        dismissIfClick = data.negDismissAfterClick
                    )
                builder.create(activity)
            }
    }
}

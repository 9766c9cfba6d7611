/*
 * Builds a confirm dialog from a ConfirmDialogInfo once, when the object is constructed, and ties
 * it to the host activity: it is shown on attach and dismissed on detach. A cancel reports a start
 * notification for the pop and finishes the activity. Each button that is present reports its
 * `which` code to ErrorHandler, and finishes the activity only when its dismiss-after-click flag
 * is set. If the factory returns null, no dialog exists and both lifecycle calls do nothing.
 */
package com.dalveren.foody.driver.dorrovik.popactivity.popview.confirmdialog

import android.app.Activity
import app.dialog.info.ConfirmDialogInfo
import app.error.ErrorHandler
import app.lifecycle5.ActivityBase
import app.lifecycle5.ActivityObserver
import com.dalveren.foody.driver.widgets.CommonDialog
import dialog.DialogFactory
import popdialog.PopView

class ConfirmDialogPopView(
    pop: PopView,
    dialogInfo: ConfirmDialogInfo,
    activity: Activity
) : ActivityObserver {

    private val dialog: CommonDialog? = DialogFactory.instance.createDialog(dialogInfo)
        ?.withCancelable(pop.layoutConfig.cancelable) {
            ErrorHandler.instance.notifyStart(pop)
            activity.finish()
        }
        ?.let { builder ->
            if (dialogInfo.positiveTxt.isNotBlank())
                // A button is added only when its text is non-blank. The same flag decides both
                // whether the dialog closes on click and whether the activity finishes.
                builder.withPositiveBtn(
                    dialogInfo.positiveTxt,
                    { _, which ->
                        ErrorHandler.instance.notifyEvent(pop, which)
                        if (dialogInfo.posDismissAfterClick)
                            activity.finish()
                    },
                    dismissIfClick = dialogInfo.posDismissAfterClick
                )
            if (dialogInfo.negativeTxt.isNotBlank())
                builder.withNegativeBtn(
                    dialogInfo.negativeTxt,
                    { _, which ->
                        ErrorHandler.instance.notifyEvent(pop, which)
                        if (dialogInfo.negDismissAfterClick) {
                            activity.finish()
                        }
                    },
                    dismissIfClick = dialogInfo.negDismissAfterClick
                )
            return@let builder.create(activity)
        }

    override fun detachFromActivity(activity: ActivityBase) {
        // Dismisses only while the dialog is showing, so a detach after it has already closed does
        // nothing.
        dialog?.apply { if (isShowing) dismissDialog() }
    }

    override fun attachToActivity(activity: ActivityBase) {
        dialog?.show()
    }

}

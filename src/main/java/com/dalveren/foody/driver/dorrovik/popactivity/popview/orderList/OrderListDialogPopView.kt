/*
 * Ties an OrderListDialog to an activity's lifecycle as an ActivityObserver. It builds the dialog
 * from the parcelled items and the pop's cancelable setting, shows it on attach and dismisses it
 * on detach. Each outcome is reported to ErrorHandler and finishes the activity. Item picks and
 * the close icon go through ActionListener; a back press or an outside tap goes through the cancel
 * listener set here, which calls notifyStart.
 */
package com.dalveren.foody.driver.dorrovik.popactivity.popview.orderList

import android.app.Activity
import app.error.ErrorHandler
import app.json.toJsonTree
import app.lifecycle5.ActivityBase
import app.lifecycle5.ActivityObserver
import com.dalveren.foody.driver.dorrovik.popactivity.popview.actionsheet.ActionSheetDialog
import com.dalveren.foody.driver.dorrovik.popactivity.popview.actionsheet.ActionSheetItem
import popdialog.PopView

class OrderListDialogPopView(
    pop: PopView, dialogInfo: OrderListDialogInfo, activity: Activity
) : ActivityObserver {

    private val dialog: OrderListDialog

    init {
        dialog = OrderListDialog.Builder()
            .addItems(dialogInfo.items)
            .withCancelable(pop.layoutConfig.cancelable)
            .build(activity)
        // This replaces the cancel listener installed by setUp, so listener.onCanceled is reached
        // only from the close icon.
        dialog.setOnCancelListener {
            ErrorHandler.instance.notifyStart(pop)
            activity.finish()
        }
        dialog.listener = ActionListener(pop, activity)
    }

    override fun detachFromActivity(activity: ActivityBase) {
        // Only a visible dialog is dismissed; OrderListDialog.dismiss also does nothing once the
        // owner activity is gone.
        if (dialog.isShowing) {
            dialog.dismiss()
        }
    }

    override fun attachToActivity(activity: ActivityBase) {
        // This does nothing if the owner activity is already gone.
        dialog.show()
    }

    class ActionListener(private val pop: PopView, private val activity: Activity) :
        ActionSheetDialog.ActionSheetListener {
        override fun onItemSelected(actionSheetItem: ActionSheetItem) {
            // -1: an item was picked
            ErrorHandler.instance.notifyEvent(
                pop,
                -1,
                actionSheetItem.toJsonTree()
            )
            activity.finish()
        }

        override fun onCanceled() {
            // -2: the dialog was closed without a choice
            ErrorHandler.instance.notifyEvent(
                pop,
                -2
            )
            activity.finish()
        }
    }
}

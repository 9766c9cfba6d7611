package app.popdialog

import android.app.Activity
import android.app.Dialog
import app.error.ErrorHandler
import com.dalveren.foody.driver.dorrovik.popactivity.popview.actionsheet.ActionSheetDialog
import com.dalveren.foody.driver.dorrovik.popactivity.popview.actionsheet.ActionSheetDialogInfo
import com.dalveren.foody.driver.dorrovik.popactivity.popview.actionsheet.ActionSheetItem
import app.json.toJsonTree
import popdialog.PopView

/**
 * The action sheet pop shown as a plain dialog over the current activity: a chosen row reports -1
 * with the item, the cancel row -2, and a back press or outside tap reports start.
 */
object ActionSheetFactory {
    fun createActionSheet(pop: PopView, data: ActionSheetDialogInfo, activity: Activity): Dialog {
        return ActionSheetDialog.Builder()
            .withItems(data.items)
            .withCancelable(pop.layoutConfig.cancelable)
            .withCancelText(data.negativeTxt)
            .create(activity)
            .also {
                it.setOnCancelListener { ErrorHandler.notifyStart(pop) }
                it.listener = object : ActionSheetDialog.ActionSheetListener {
                    override fun onItemSelected(actionSheetItem: ActionSheetItem) {
                        ErrorHandler.notifyEvent(pop, -1, actionSheetItem.toJsonTree())
                    }

                    override fun onCanceled() {
                        ErrorHandler.notifyEvent(pop, -2)
                    }
                }
            }
    }
}

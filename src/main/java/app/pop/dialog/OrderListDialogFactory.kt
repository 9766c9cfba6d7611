/*
 * Builds the order list dialog for a pop view and reports each outcome to ErrorHandler before
 * finishing the hosting activity. The dialog takes its items from the info object and its
 * cancelability from the pop's layout config. An item selection, the listener's cancel and a
 * dialog cancel each report to ErrorHandler, then close the activity.
 */
package app.pop.dialog

import android.app.Activity
import android.app.Dialog
import android.content.DialogInterface
import app.error.ErrorHandler
import app.json.toJsonTree
import com.dalveren.foody.driver.dorrovik.popactivity.popview.actionsheet.ActionSheetDialog
import com.dalveren.foody.driver.dorrovik.popactivity.popview.actionsheet.ActionSheetItem
import com.dalveren.foody.driver.dorrovik.popactivity.popview.orderList.OrderListDialog
import com.dalveren.foody.driver.dorrovik.popactivity.popview.orderList.OrderListDialogInfo
import popdialog.PopView

object OrderListDialogFactory {
  fun createDialog(
      pop: PopView,
      data: OrderListDialogInfo,
      activity: Activity,
  ): Dialog {
    return OrderListDialog.Builder()
        .addItems(data.items)
        .withCancelable(pop.layoutConfig.cancelable)
        .build(activity)
        .apply {
          setOnCancelListener { onDialogCancel(pop, activity, it) }
          listener = DialogActionListener(pop, activity)
        }
  }

  class DialogActionListener(private val pop: PopView, private val activity: Activity) :
      ActionSheetDialog.ActionSheetListener {
    override fun onItemSelected(actionSheetItem: ActionSheetItem) {
      // The value -1 marks a selection and carries the chosen item as a JSON tree, while -2 below
      // marks the listener's cancel.
      ErrorHandler.instance.notifyEvent(pop, -1, actionSheetItem.toJsonTree())
      activity.finish()
    }

    override fun onCanceled() {
      ErrorHandler.instance.notifyEvent(pop, -2)
      activity.finish()
    }
  }

  private fun onDialogCancel(popView: PopView, activity: Activity, dialog: DialogInterface) {
    // A dialog cancel reports through notifyStart rather than a -2 event.
    ErrorHandler.instance.notifyStart(popView)
    activity.finish()
  }
}

/*
 * Presents an ActionSheetDialogInfo as an action sheet tied to an activity's lifecycle and reports
 * the outcome through ErrorHandler. The dialog is built once at construction, shown on
 * attachToActivity, and dismissed on detachFromActivity if it is still showing. A chosen item, the
 * cancel button, or a cancel by back press or outside tap each notify ErrorHandler and then finish
 * the activity.
 */
package com.dalveren.foody.driver.dorrovik.popactivity.popview.actionsheet

import android.app.Activity
import android.content.DialogInterface
import com.dalveren.foody.driver.id.R
import app.error.ErrorHandler
import app.json.toJsonTree
import app.lifecycle5.ActivityBase
import app.lifecycle5.ActivityObserver
import popdialog.PopView

class ActionSheetDialogPopView(
    pop: PopView,
    dialogInfo: ActionSheetDialogInfo,
    activity: Activity
) : ActivityObserver {
    private val dialog = run {
        // Maps iconType 1 to the shop icon and 2 to the user icon; null or any other value keeps
        // the icon already set.
        dialogInfo.items.forEach {
            when (it.iconType) {
                1 -> {
                    it.icon = R.drawable.icon_shop
                }
                2 -> {
                    it.icon = R.drawable.icon_user
                }
                else -> {

                }
            }
        }
        ActionSheetDialog.Builder()
            .withItems(dialogInfo.items)
            .withCancelable(pop.layoutConfig.cancelable)
            .withCancelText(dialogInfo.negativeTxt)
            .create(activity)
            .also {
                // A Dialog keeps one cancel listener, so this replaces the one set in populate.
                // Back presses and outside taps reach onDialogCancel, while the cancel button
                // still goes to PopResultListener.onCanceled.
                it.setOnCancelListener {
                    onDialogCancel(pop, activity, it)
                }
                it.listener = PopResultListener(pop, activity)
            }
    }

    companion object {
        private fun onDialogCancel(pop: PopView, activity: Activity, dialog: DialogInterface) {
            ErrorHandler.instance.notifyStart(pop)
            activity.finish()
        }
    }

    override fun attachToActivity(activity: ActivityBase) {
        dialog.show()
    }

    override suspend fun prepareActivity(activity: ActivityBase) {
        super.prepareActivity(activity)
    }

    override fun detachFromActivity(activity: ActivityBase) {
        if (dialog.isShowing) {
            dialog.dismiss()
        }
    }


    class PopResultListener(
        private val pop: PopView,
        private val activity: Activity
    ) : ActionSheetDialog.ActionSheetListener {

        override fun onItemSelected(actionSheetItem: ActionSheetItem) {
            // Reports code -1 with the item serialized as JSON; onCanceled reports -2 with no
            // payload.
            ErrorHandler.instance.notifyEvent(pop, -1, actionSheetItem.toJsonTree())
            activity.finish()
        }

        override fun onCanceled() {
            ErrorHandler.instance.notifyEvent(pop, -2)
            activity.finish()
        }
    }
}

/*
 * Binds ActionSheetDialogInfo to an action sheet. It offers both an activity-observer pop view and
 * a ready Dialog built by ActionSheetFactory. The base handler is given the data class, and both
 * creators receive the same pop and data.
 */
package app.popup

import android.app.Activity
import android.app.Dialog
import app.lifecycle5.ActivityBase
import app.lifecycle5.ActivityObserver
import app.pop.BasePopHandler
import app.popdialog.ActionSheetFactory
import com.dalveren.foody.driver.dorrovik.popactivity.popview.actionsheet.ActionSheetDialogInfo
import com.dalveren.foody.driver.dorrovik.popactivity.popview.actionsheet.ActionSheetDialogPopView
import popdialog.PopView

class ActionSheetPopFactory :
        BasePopHandler<ActionSheetDialogInfo>(ActionSheetDialogInfo::class.java) {

    override fun createPopView(pop: PopView, data: ActionSheetDialogInfo, activity: ActivityBase): ActivityObserver {
        return ActionSheetDialogPopView(pop, data, activity)
    }

    /**
     * This path takes a plain Activity, while the pop view path needs an ActivityBase.
     */
    override fun createDialog(pop: PopView, data: ActionSheetDialogInfo, activity: Activity): Dialog {
        return ActionSheetFactory.createActionSheet(pop, data, activity)
    }
}

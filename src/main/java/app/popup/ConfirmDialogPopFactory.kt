/*
 * Binds ConfirmDialogInfo to a confirm dialog. It can build either a ConfirmDialogPopView
 * observing an ActivityBase or a Dialog from CommonDialogFactory. The data class passed to the
 * base handler ties this factory to that info type.
 */
package app.popup

import android.app.Activity
import android.app.Dialog
import app.dialog.info.ConfirmDialogInfo
import app.lifecycle5.ActivityBase
import app.lifecycle5.ActivityObserver
import app.pop.BasePopHandler
import app.popdialog.CommonDialogFactory
import com.dalveren.foody.driver.dorrovik.popactivity.popview.confirmdialog.ConfirmDialogPopView
import popdialog.PopView

class ConfirmDialogPopFactory :
    BasePopHandler<ConfirmDialogInfo>(ConfirmDialogInfo::class.java) {
    override fun createPopView(
        pop: PopView,
        data: ConfirmDialogInfo,
        activity: ActivityBase
    ): ActivityObserver {
        return ConfirmDialogPopView(
            pop,
            data,
            activity
        )
    }

    override fun createDialog(
        pop: PopView,
        data: ConfirmDialogInfo,
        activity: Activity
    ): Dialog? {
        // Declared nullable, so a null result from CommonDialogFactory passes straight through to
        // the caller.
        return CommonDialogFactory.createCommonDialog(pop, data, activity)
    }
}

/*
 * Handles pops named "AutoAcceptOrderDialog" that carry a single order, and always shows them as a
 * pop view, never as a dialog. shouldShow matches the layout config's pop name, createDialog
 * always returns null, and createPopView builds the auto-accept view bound to the activity.
 */
package app.popup

import android.app.Activity
import android.app.Dialog
import app.delivery2.SingleSPXOrder
import app.lifecycle5.ActivityBase
import app.lifecycle5.ActivityObserver
import app.pop.BasePopHandler
import com.dalveren.foody.driver.order.SPXSingleAutoAcceptOrderPopView
import popdialog.PopView

class AutoAcceptOrderPopFactory : BasePopHandler<SingleSPXOrder>(SingleSPXOrder::class.java) {
    override fun shouldShow(pop: PopView): Boolean {
        return pop.layoutConfig.popName == "AutoAcceptOrderDialog"
    }

    override fun createDialog(pop: PopView, data: SingleSPXOrder, activity: Activity): Dialog? {
        return null
    }

    override fun createPopView(pop: PopView, data: SingleSPXOrder, activity: ActivityBase): ActivityObserver {
        return SPXSingleAutoAcceptOrderPopView(pop, data, activity)
    }
}

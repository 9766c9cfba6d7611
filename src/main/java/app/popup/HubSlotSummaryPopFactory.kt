/*
 * Maps SlotIncomeOverview data to HubSlotSummaryPopView. The view is built from only the pop and
 * the overview. createDialog always returns null, so only the pop view form is offered.
 */
package app.popup

import android.app.Activity
import android.app.Dialog
import app.lifecycle5.ActivityBase
import app.lifecycle5.ActivityObserver
import app.model.income.SlotIncomeOverview
import app.pop.BasePopHandler
import com.dalveren.foody.driver.order.hub.HubSlotSummaryPopView
import popdialog.PopView

class HubSlotSummaryPopFactory :
    BasePopHandler<SlotIncomeOverview>(SlotIncomeOverview::class.java) {
    override fun createPopView(
        pop: PopView,
        data: SlotIncomeOverview,
        activity: ActivityBase
    ): ActivityObserver? {
        return HubSlotSummaryPopView(pop, data)
    }

    override fun createDialog(pop: PopView, data: SlotIncomeOverview, activity: Activity): Dialog? {
        return null
    }
}

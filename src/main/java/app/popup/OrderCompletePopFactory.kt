/*
 * Maps OrderCompleteInfo to OrderCompletePopView, which is built with the hosting ActivityBase.
 * createDialog always returns null, so the pop view is the only form.
 */
package app.popup

import android.app.Activity
import android.app.Dialog
import app.lifecycle5.ActivityBase
import app.lifecycle5.ActivityObserver
import app.pop.BasePopHandler
import com.dalveren.foody.driver.order.OrderCompletePopView
import order.model.OrderCompleteInfo
import popdialog.PopView

class OrderCompletePopFactory : BasePopHandler<OrderCompleteInfo>(OrderCompleteInfo::class.java) {

    override fun createPopView(pop: PopView, data: OrderCompleteInfo, activity: ActivityBase): ActivityObserver {
        return OrderCompletePopView(pop, data, activity)
    }

    override fun createDialog(
        pop: PopView, data: OrderCompleteInfo,
        activity: Activity
    ): Dialog? {
        return null
    }
}

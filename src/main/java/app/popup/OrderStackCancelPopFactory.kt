/*
 * Maps OrderCancelInfoBean, the same bean CancelOrderViewModel reads, to OrderStackCancelView
 * built with the hosting activity. createDialog always returns null, so no Dialog form exists.
 */
package app.popup

import android.app.Activity
import android.app.Dialog
import app.lifecycle5.ActivityBase
import app.lifecycle5.ActivityObserver
import app.pop.BasePopHandler
import com.dalveren.foody.driver.order.OrderStackCancelView
import ordercancel.OrderCancelInfoBean
import popdialog.PopView

class OrderStackCancelPopFactory : BasePopHandler<OrderCancelInfoBean>(OrderCancelInfoBean::class.java) {
    override fun createPopView(pop: PopView, data: OrderCancelInfoBean, activity: ActivityBase): ActivityObserver? {
        return OrderStackCancelView(pop, data, activity)
    }

    override fun createDialog(pop: PopView, data: OrderCancelInfoBean, activity: Activity): Dialog? {
        return null
    }
}

/*
 * Binds OrderListDialogInfo to an order list pop. It offers an OrderListDialogPopView observing an
 * ActivityBase, or a Dialog made by OrderListDialogFactory from the same pop and data.
 */
package app.popup

import android.app.Activity
import android.app.Dialog
import app.lifecycle5.ActivityBase
import app.lifecycle5.ActivityObserver
import app.pop.BasePopHandler
import app.pop.dialog.OrderListDialogFactory
import com.dalveren.foody.driver.dorrovik.popactivity.popview.orderList.OrderListDialogInfo
import com.dalveren.foody.driver.dorrovik.popactivity.popview.orderList.OrderListDialogPopView
import popdialog.PopView

class OrderListDialogPopFactory :
        BasePopHandler<OrderListDialogInfo>(OrderListDialogInfo::class.java) {
    override fun createPopView(
            pop: PopView,
            data: OrderListDialogInfo,
            activity: ActivityBase
    ): ActivityObserver {
        return OrderListDialogPopView(pop, data, activity)
    }

    override fun createDialog(pop: PopView, data: OrderListDialogInfo, activity: Activity): Dialog? {
        // Whatever OrderListDialogFactory returns, including null, is passed back unchanged.
        return OrderListDialogFactory.createDialog(pop, data, activity)
    }
}

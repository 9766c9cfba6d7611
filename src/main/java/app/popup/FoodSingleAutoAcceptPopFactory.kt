/*
 * Maps SingleFoodOrder data to FoodSingleAutoAcceptOrderPopView for pops named
 * AutoAcceptOrderDialog. Only the pop view form exists, and createDialog always returns null.
 */
package app.popup

import android.app.Activity
import android.app.Dialog
import app.delivery2.SingleFoodOrder
import app.lifecycle5.ActivityBase
import app.lifecycle5.ActivityObserver
import app.pop.BasePopHandler
import com.dalveren.foody.driver.order.FoodSingleAutoAcceptOrderPopView
import popdialog.PopView

class FoodSingleAutoAcceptPopFactory :
        BasePopHandler<SingleFoodOrder>(SingleFoodOrder::class.java) {

    override fun shouldShow(pop: PopView): Boolean {
        // MultiAutoAcceptOrderPopFactory checks this same name, and the two differ only in data
        // type.
        return pop.layoutConfig.popName == "AutoAcceptOrderDialog"
    }

    override fun createPopView(pop: PopView, data: SingleFoodOrder, activity: ActivityBase): ActivityObserver {
        return FoodSingleAutoAcceptOrderPopView(pop, data, activity)
    }

    override fun createDialog(pop: PopView, data: SingleFoodOrder, activity: Activity): Dialog? {
        return null
    }
}

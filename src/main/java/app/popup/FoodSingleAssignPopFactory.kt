/*
 * Maps SingleFoodOrder data to FoodSingleAssignPopView for pops named AssignOrderDialog. There is
 * no Dialog form, so createDialog always yields null.
 */
package app.popup

import android.app.Activity
import android.app.Dialog
import app.delivery2.SingleFoodOrder
import app.lifecycle5.ActivityBase
import app.lifecycle5.ActivityObserver
import app.pop.BasePopHandler
import com.dalveren.foody.driver.order.assiged.FoodSingleAssignPopView
import popdialog.PopView

class FoodSingleAssignPopFactory : BasePopHandler<SingleFoodOrder>(SingleFoodOrder::class.java) {

    override fun shouldShow(pop: PopView): Boolean {
        // MultiAssignOrderPopFactory matches this same name with MultiOrder data, so the name
        // alone does not tell the two apart.
        return pop.layoutConfig.popName == "AssignOrderDialog"
    }

    override fun createPopView(pop: PopView, data: SingleFoodOrder, activity: ActivityBase): ActivityObserver {
        return FoodSingleAssignPopView(pop, data, activity)
    }

    override fun createDialog(pop: PopView, data: SingleFoodOrder, activity: Activity): Dialog? {
        return null
    }
}

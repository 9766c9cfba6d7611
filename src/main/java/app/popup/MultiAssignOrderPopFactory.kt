/*
 * Maps MultiOrder data to MultiAssignOrderPopView for pops named AssignOrderDialog. The
 * single-order assign factory matches the same name with SingleFoodOrder data instead.
 */
package app.popup

import android.app.Activity
import android.app.Dialog
import app.delivery2.MultiOrder
import app.lifecycle5.ActivityBase
import app.lifecycle5.ActivityObserver
import app.pop.BasePopHandler
import com.dalveren.foody.driver.order.assiged.MultiAssignOrderPopView
import popdialog.PopView

class MultiAssignOrderPopFactory : BasePopHandler<MultiOrder>(MultiOrder::class.java) {

    override fun shouldShow(pop: PopView): Boolean {
        return pop.layoutConfig.popName == "AssignOrderDialog"
    }

    override fun createPopView(pop: PopView, data: MultiOrder, activity: ActivityBase): ActivityObserver {
        return MultiAssignOrderPopView(pop, data, activity)
    }

    override fun createDialog(pop: PopView, data: MultiOrder, activity: Activity): Dialog? {
        // Multi-order assignment has only the pop view form.
        return null
    }
}

/*
 * Maps MultiOrder data to MultiAutoAcceptOrderPopView, but only for pops named
 * AutoAcceptOrderDialog. There is no Dialog form.
 */
package app.popup

import android.app.Activity
import android.app.Dialog
import app.delivery2.MultiOrder
import app.lifecycle5.ActivityBase
import app.lifecycle5.ActivityObserver
import app.pop.BasePopHandler
import com.dalveren.foody.driver.order.MultiAutoAcceptOrderPopView
import popdialog.PopView

class MultiAutoAcceptOrderPopFactory :
        BasePopHandler<MultiOrder>(MultiOrder::class.java) {

    override fun shouldShow(pop: PopView): Boolean {
        // The same name is checked by the single-order auto-accept factory, which takes
        // SingleFoodOrder data instead.
        return pop.layoutConfig.popName == "AutoAcceptOrderDialog"
    }

    override fun createPopView(pop: PopView, data: MultiOrder, activity: ActivityBase): ActivityObserver {
        return MultiAutoAcceptOrderPopView(pop, data, activity)
    }

    override fun createDialog(pop: PopView, data: MultiOrder, activity: Activity): Dialog? {
        return null
    }
}

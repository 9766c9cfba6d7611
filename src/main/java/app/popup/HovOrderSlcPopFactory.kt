/*
 * Maps an SlcTask to HovOrderSlcPopView. The view is built from the pop and task alone, and
 * createDialog always returns null, so no Dialog form exists.
 */
package app.popup

import android.app.Activity
import android.app.Dialog
import app.lifecycle5.ActivityBase
import app.lifecycle5.ActivityObserver
import app.pop.BasePopHandler
import com.dalveren.foody.driver.dorrovik.popactivity.popview.spx.HovOrderSlcPopView
import popdialog.PopView
import slc.SlcTask

class HovOrderSlcPopFactory : BasePopHandler<SlcTask>(SlcTask::class.java) {
    override fun createPopView(pop: PopView, data: SlcTask, activity: ActivityBase): ActivityObserver? {
        return HovOrderSlcPopView(pop, data)
    }

    override fun createDialog(pop: PopView, data: SlcTask, activity: Activity): Dialog? {
        return null
    }
}

/*
 * Shows wheel date picker pops only as a plain dialog, which WheelDatePickerLauncher builds from
 * the pop and its date picker info. createPopView always returns null, so these pops never get a
 * pop view.
 */
package app.popup

import android.app.Activity
import android.app.Dialog
import app.datepicker.WheelDatePickerInfo
import app.lifecycle5.ActivityBase
import app.lifecycle5.ActivityObserver
import app.pop.BasePopHandler
import com.dalveren.foody.driver.dorrovik.popdialog.launcher.WheelDatePickerLauncher
import popdialog.PopView

class WheelDatePickerPopFactory :
    BasePopHandler<WheelDatePickerInfo>(WheelDatePickerInfo::class.java) {
    override fun createPopView(
        pop: PopView,
        data: WheelDatePickerInfo,
        activity: ActivityBase
    ): ActivityObserver? {
        return null
    }

    override fun createDialog(pop: PopView, data: WheelDatePickerInfo, activity: Activity): Dialog? {
        return WheelDatePickerLauncher.createDialog(pop, data, activity)
    }
}

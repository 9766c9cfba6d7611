/*
 * Turns title-and-content pops that have a checkbox into a pop view, but only while the pop is not
 * recorded as shown. The record is a boolean stored per pop name in the "DialogShowStatusKV"
 * preference store. This factory only reads that store, so once something writes true for a name,
 * later pops with that name produce nothing. createDialog always returns null, so the pop view is
 * the only form.
 */
package app.popup

import android.app.Activity
import android.app.Dialog
import android.content.SharedPreferences
import app.dialog.info.TitleContentCheckBoxDialogInfo
import app.lifecycle5.ActivityBase
import app.lifecycle5.ActivityObserver
import app.pop.BasePopHandler
import com.dalveren.foody.driver.global.globalcheck.notification.TitleContentDialogWithCheckBoxPopView
import popdialog.PopView
import prefs.MmkvPrefsCache

class TitleContentPopFactory :
    BasePopHandler<TitleContentCheckBoxDialogInfo>(TitleContentCheckBoxDialogInfo::class.java) {

    val dialogStatusPrefs: SharedPreferences = MmkvPrefsCache.getPreferences("DialogShowStatusKV")

    override fun createDialog(
        pop: PopView,
        data: TitleContentCheckBoxDialogInfo,
        activity: Activity
    ): Dialog? {
        return null
    }

    override fun createPopView(
        pop: PopView,
        data: TitleContentCheckBoxDialogInfo,
        activity: ActivityBase
    ): ActivityObserver? {
        val key = pop.layoutConfig.popName
        // A name with no stored value reads as false, so a pop seen for the first time is shown.
        val hasShown = dialogStatusPrefs.getBoolean(key, false)
        if (hasShown) {
            // Returning null means no view is created for this pop.
            return null
        }
        return TitleContentDialogWithCheckBoxPopView(pop, data, activity)
    }

}

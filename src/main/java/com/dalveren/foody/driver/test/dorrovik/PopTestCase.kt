/*
 * Shows specific dialogs over whatever activity ActivityTracker reports as current, which may be
 * null. Both entry points hand DialogManager empty callbacks.
 */
package com.dalveren.foody.driver.test.dorrovik

import android.app.Activity
import appstate.ActivityTracker
import com.dalveren.foody.driver.ui.DialogManager

object PopTestCase {

    fun currentActivity(): Activity? {
        return ActivityTracker.getCurrentActivity()
    }

    fun low(){
        val activity = currentActivity()
        DialogManager.showNoConnectionDialog(activity){}
    }

    fun mid(){
        val activity = currentActivity()
        DialogManager.showPermissionSecondaryDialog(activity, {}, {})
    }

}

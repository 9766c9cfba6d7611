/*
 * Binds a Boolean LiveData to the suspend-account dialog: true marks checkout as shown and shows
 * the dialog only when the global condition check passes, while false or null dismisses it.
 */
package com.dalveren.foody.driver.user

import androidx.lifecycle.MutableLiveData
import com.dalveren.foody.driver.global.ShowDialogConditionChecker
import app.logging2.LogManager

internal fun observeCheckoutDialog(liveData: MutableLiveData<Boolean>) {
    // observeForever is not tied to a lifecycle, so nothing here ever removes this observer.
    liveData.observeForever { shouldShowCheckoutDialog: Boolean? ->
        if (shouldShowCheckoutDialog == true) {
            LogManager.logWarning("UserManager") { "should show suspend account dialog." }
            UserManager.markCheckoutShown(true)
            // Checkout is marked shown even when this check fails and no dialog appears.
            if (ShowDialogConditionChecker.isConditionMet()) {
                UserManager.showSuspendAccountDialog()
            }
        } else {
            UserManager.dismissCheckoutDialog()
        }
    }
}

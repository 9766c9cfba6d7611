/*
 * Adapts a no-argument callback to PopView's open listener, invoking it each time onOpen fires.
 */
package com.dalveren.foody.driver.setting

import popdialog.PopView

class DialogCancelListener(private val negative: () -> Unit) : PopView.PopOpenListener {
    override fun onOpen(pop: PopView?) {
        negative()
    }
}

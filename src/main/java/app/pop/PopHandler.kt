/*
 * Contract for one kind of pop: the data class it accepts, whether to show a pop, and how to build
 * it as an activity observer view or a dialog.
 */
package app.pop

import android.app.Dialog
import app.lifecycle5.ActivityObserver
import popdialog.PopView

interface PopHandler {

    /**
     * Reports the class of layout data this handler expects.
     */
    val dataClass: Class<*>

    fun shouldShow(pop: PopView): Boolean

    fun createView(pop: PopView): ActivityObserver?

    fun createDialog(pop: PopView): Dialog?
}

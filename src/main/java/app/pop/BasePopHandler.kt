/*
 * Base pop handler that takes the pop's layout data as a typed Parcelable and requires a usable
 * activity before delegating view or dialog creation to subclasses. Both paths take the data
 * first, check the activity, report a missing one through ErrorHandler and return null, and
 * otherwise call the matching abstract factory.
 */
package app.pop

import android.app.Activity
import android.app.Dialog
import android.os.Parcelable
import app.error.ErrorHandler
import app.lifecycle5.ActivityBase
import app.lifecycle5.ActivityObserver
import popdialog.PopView

abstract class BasePopHandler <T: Parcelable>(private val classType: Class<T>) : PopHandler {

    /**
     * Returns the class passed to the constructor.
     */
    override val dataClass: Class<*> get() = this.classType

    /**
     * Every pop is shown unless a subclass overrides this.
     */
    override fun shouldShow(pop: PopView): Boolean {
        return true
    }

    override fun createView(pop: PopView): ActivityObserver? {
        val parcelable: T = this.castData(pop.layoutConfig.data)
        val activity = pop.activity
        // A view needs an ActivityBase, so any other activity, null included, is reported and
        // yields no view.
        if (activity !is ActivityBase) {
            ErrorHandler.handleThrowable(
                IllegalArgumentException("Target activity is null when create activity view")
            )
            return null
        }
        return this.createPopView(pop, parcelable, activity)
    }

    override fun createDialog(pop: PopView): Dialog? {
        val parcelable: T = this.castData(pop.layoutConfig.data)
        val activity = pop.activity

        // A dialog accepts any Activity, so only null is rejected here.
        if (activity == null) {
            ErrorHandler.handleThrowable(
                IllegalArgumentException("Target activity is null when create dialog")
            )
            return null
        }

        return this.createDialog(pop, parcelable, activity)
    }

    abstract fun createPopView(pop: PopView, data: T, activity: ActivityBase): ActivityObserver?

    abstract fun createDialog(pop: PopView, data: T, activity: Activity): Dialog?

    fun castData(data: Parcelable?): T {
        // T is erased at runtime, so this cast does no type check; a mismatch only fails where the
        // value is used as T.
        return data as T
    }
}

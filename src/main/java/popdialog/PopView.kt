/*
 * Describes a popup that can be shown, hidden and dismissed, accepts show and hide listeners,
 * exposes its host activity and configuration, and observes a lifecycle so it can hide itself.
 */
package popdialog

import android.app.Activity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import com.google.gson.JsonObject
import app.popup3.PopListeners
import app.popup3.PopParcelableInfo

interface PopView : LifecycleObserver {

    fun addShowListener(listener: PopShowListener)

    fun addHideListener(listener: PopHideListener)

    fun isShowing(): Boolean

    val dialogConfig: PopListeners

    /**
     * Once the popup is added as an observer to a lifecycle, this runs on ON_DESTROY.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun hidePop()

    val activity: Activity?

    val layoutConfig: PopParcelableInfo

    fun dismiss()

    interface PopShowListener {
        fun onShow(pop:PopView)
    }
    interface PopHideListener {
        fun onHide(pop:PopView)
    }

    interface PopCloseListener {
        fun onClose(pop: PopView?)
    }

    fun interface PopOpenListener {
        fun onOpen(pop: PopView?)
    }

    fun interface PopButtonListener {
        fun onButtonClick(pop: PopView?, which: Int, data: JsonObject?)
    }


}

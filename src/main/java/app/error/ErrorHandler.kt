/*
 * Reports throwables, rethrowing them in debug mode and otherwise passing them to ErrorReporter.
 * It forwards a PopView's open, button-click and close events to the matching listeners in its
 * dialogConfig, and does nothing when the pop, config or listener is null. It also builds
 * "popName:popId" keys from pop info.
 */
package app.error

import appstate.AppContextHolder
import app.popup3.PopInfo
import app.popup3.PopParcelableInfo
import popdialog.PopView
import reporting.ErrorReporter
import com.google.gson.JsonObject

object ErrorHandler {
    val instance get() = this

    fun handleThrowable(throwable: Throwable) {
        if (AppContextHolder.isDebugMode) throw throwable

        ErrorReporter.report(throwable)
    }

    fun notifyStart(pop: PopView?) {
        pop?.dialogConfig?.cancelListener?.onOpen(pop)
    }

    fun notifyEvent(pop: PopView?, which: Int, data: JsonObject? = null) {
        pop?.dialogConfig?.clickListener?.onButtonClick(pop, which, data)
    }

    fun notifyEnd(pop: PopView?) {
        pop?.dialogConfig?.dismissListener?.onClose(pop)
    }

    /**
     * Delegates to addressKey, so the key equals one built from the same layoutConfig.
     */
    fun connectionKey(pop: PopView): String {
        return addressKey(pop.layoutConfig)
    }

    fun hostPortKey(info: PopInfo): String {
        return "${info.popName}:${info.popId}"
    }

    fun addressKey(info: PopParcelableInfo): String {
        return "${info.popName}:${info.popId}"
    }
}

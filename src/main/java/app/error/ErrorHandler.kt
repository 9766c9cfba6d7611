package app.error

import appstate.AppContextHolder
import app.popup3.PopInfo
import app.popup3.PopParcelableInfo
import popdialog.PopView
import reporting.ErrorReporter
import com.google.gson.JsonObject

object ErrorHandler {
    val instance get() = this

    fun Throwable.handleThrowable() {
        // Rethrown in debug mode so it fails fast; otherwise only reported.
        if (AppContextHolder.isDebugMode) throw this

        ErrorReporter.report(this)
    }

    /**
     * Each step is null-safe; a missing view, config or listener means no call.
     */
    fun PopView?.notifyStart() {
        this?.dialogConfig?.cancelListener?.onOpen(this)
    }

    fun PopView?.notifyEvent(which: Int, data: JsonObject? = null) {
        this?.dialogConfig?.clickListener?.onButtonClick(this, which, data)
    }

    fun PopView?.notifyEnd() {
        this?.dialogConfig?.dismissListener?.onClose(this)
    }

    fun PopView.connectionKey(): String {
        return layoutConfig.addressKey()
    }

    fun PopInfo.hostPortKey(): String {
        return "${popName}:${popId}"
    }

    fun PopParcelableInfo.addressKey(): String {
        return "${popName}:${popId}"
    }
}

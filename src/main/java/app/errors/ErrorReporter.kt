/*
 * Reports an error by rethrowing it when AppContextHolder.defaultFlag is set and otherwise logging
 * it, wrapping plain messages in IllegalStateException.
 */
package app.errors

import appstate.AppContextHolder
import com.dalveren.luban.base.logger.LLog

object ErrorReporter {
    val instance get() = this
    fun report(error: Throwable) {
        if (AppContextHolder.defaultFlag) {
            throw error
        } else {
            LLog.e("LuBanError", error)
        }
    }

    fun report(message: String) {
        report(IllegalStateException(message))
    }
}

package app.logging5

import logging.Logger2

/**
 * Reports errors to the registered [ErrorHandler], or logs them when none is set.
 */
object ErrorReporter {

    private var handler: ErrorHandler? = null

    @JvmStatic
    fun reportException(e: Exception) {
        // Reported under code 10. The message may be null.
        report(10, e.message)
        if (handler == null) {
            e.printStackTrace()
        }
    }

    @JvmStatic
    fun report(code: Int, error: String?) {
        // handle returns Unit, so the log fires only when no handler is set.
        handler?.handle(code, error) ?: Logger2.log("Exception", "code = $code, error = $error")
    }

    fun setHandler(h: ErrorHandler?) {
        handler = h
    }
}

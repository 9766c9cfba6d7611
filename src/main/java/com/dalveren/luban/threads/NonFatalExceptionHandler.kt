package com.dalveren.luban.threads

/**
 * Where the SDK's own caught exceptions go: to the reporter set at start (LuBanInit routes them to
 * the non-fatal module), or printed while none is set.
 */
object NonFatalExceptionHandler {

    class LuBanNonFatalException(cause: Throwable) : RuntimeException(cause)

    @Volatile
    private var reporter: ((Throwable) -> Unit)? = null

    fun setReporter(reporter: (Throwable) -> Unit) {
        this.reporter = reporter
    }

    @JvmStatic
    fun handle(t: Throwable) {
        reporter?.invoke(t) ?: t.printStackTrace()
    }

    @JvmStatic
    fun report(t: Throwable) = handle(t)

    @JvmStatic
    fun forward(t: Throwable) = handle(t)
}

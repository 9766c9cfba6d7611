package app.logging5

/**
 * ErrorReporter forwards to this once it is registered through setHandler.
 */
interface ErrorHandler {

    /**
     *
     * @param [code] int, 错误码
     * @param [msg] string, 错误信息
     */
    fun handle(code: Int, msg: String?)
}

package app.events2

/**
 * 日志上报实现，需要提供
 */
interface EventReporter {
    /**
     * 上报事件
     */
    fun reportEvent(event: Int, value: Long)
    /**
     * 上报错误
     */
    fun reportError(code: Int, msg: String)
}

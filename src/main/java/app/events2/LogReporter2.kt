/*
 * Forwards errors and events to the reporter in the config given to init; before init, or when
 * that reporter is null, reports are silently dropped.
 */
package app.events2

/**
 * 日志上报者
 */
object LogReporter2 {
    val instance get() = this
    var config: ReportConfig2? = null
        private set
    fun init(config: ReportConfig2) {
        this.config = config
    }

    fun reportError(code: Int, msg: String) {
        config?.reporter?.reportError(code, msg)
    }

    fun reportEvent(eventCode: Int, value: Long) {
        config?.reporter?.reportEvent(eventCode, value)
    }
}

package luban.logtask

/** Takes the log tasks fetched for a push (which logs to collect and upload). */
interface LogTaskHandler {
    fun handle(tasks: List<LogTask>)
}

package app.receiver

/** The APM server's endpoints: its event receiver, its clock and its log tasks; the base is a setting. */
object PatronusEndpoints {

    var baseUrl: String = "https://patronus.example/"

    fun eventReceiverUrl(): String = baseUrl + "api/v1/event/receiver"

    fun timestampUrl(): String = baseUrl + "api/v1/timestamp"

    /** The log tasks the server holds for a device (the apt log module asks for them). */
    fun logTaskFetchUrl(): String = baseUrl + "api/v1/log_task/fetch"

    /** Where a log task's files go. */
    fun logTaskUploadUrl(): String = baseUrl + "api/v1/log_task/upload"
}

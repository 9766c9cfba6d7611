package app.receiver

/** The APM server's endpoints: its event receiver and its clock; the base is a setting. */
object PatronusEndpoints {

    var baseUrl: String = "https://patronus.example/"

    fun eventReceiverUrl(): String = baseUrl + "api/v1/event/receiver"

    fun timestampUrl(): String = baseUrl + "api/v1/timestamp"
}

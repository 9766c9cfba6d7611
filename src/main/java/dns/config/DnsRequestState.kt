/*
 * Tracks one DNS request across threads: status, response, result code and finished flag are
 * volatile so other threads see their writes; startTime is not.
 */
package dns.config

class DnsRequestState(requestStatus: Int) {
    @Volatile
    var requestStatus: Int

    @Volatile
    var response: DomainResponse? = null

    @Volatile
    var resultCode: Int = 0

    @Volatile
    var isFinished: Boolean = false
    var startTime: Long = 0

    init {
        this.requestStatus = requestStatus
    }

    companion object {
        const val REQUEST_STATUS_IN_PROGRESS = 1
    }
}

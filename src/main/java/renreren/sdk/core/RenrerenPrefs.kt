package renreren.sdk.core

/**
 * What the RenreRen SDK keeps between its steps: the wallet app's linking gateway activity found by
 * the launcher, and the labels of its result codes.
 */
object RenrerenPrefs {
    private var gatewayActivity: String? = null

    /** The order statuses the wallet app reports back (0 success ... 104 cancelled by the user). */
    private val knownStatuses = setOf(0, 1, 2, 3, 4, 5, 104)

    fun save(gatewayActivity: String?) {
        this.gatewayActivity = gatewayActivity
    }

    /** The gateway activity of the wallet app that the launcher found last, or null. */
    fun getGateway(): String? = gatewayActivity

    /** The wallet app's order status as this SDK reports it; a status it does not know is an error (5). */
    fun mapStatusCode(status: Int): Int = if (status in knownStatuses) status else 5

    /** The name of a result code (the launcher's codes), for the result's message. */
    fun labelFor(code: Int): String = when (code) {
        0 -> "RESULT_SUCCESS"
        1 -> "ERROR_USER_CANCELLED"
        2 -> "ERROR_RENREREN_APP_NOT_INSTALLED"
        3 -> "ERROR_RENREREN_APP_VERSION_TOO_LOW"
        6 -> "ERROR_RENREREN_SIGNATURE_INVALID"
        else -> "ERROR_UNKNOWN"
    }
}

package consent

/**
 * Every field has a default, so the no-argument constructor gives empty strings and zeros.
 */
data class ConsentStatusData(
    @l9.c_2("consent_id")
    val consentId: String = "",
    @l9.c_2("consent_name")
    val consentName: String = "",
    @l9.c_2("reply_status")
    val replyStatus: Long = 0,
    @l9.c_2("reply_time")
    val replayTime: Long = 0
)

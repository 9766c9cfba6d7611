package consent

/**
 * Request body carrying only the consent id, which defaults to empty.
 */
data class ConsentWriteRequest(
    @l9.c_2("consent_id")
    val consentId: String = ""
)

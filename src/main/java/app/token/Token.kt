package app.token

/**
 * Token model stored in SharedPreferences.
 */
data class Token(
    val userId: Long,
    val value: String,
    val expiryTimeMillis: Long,
    val creationTimeMillis: Long = System.currentTimeMillis()
)

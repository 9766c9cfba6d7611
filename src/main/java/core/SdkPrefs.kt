package core

import java.security.MessageDigest

/**
 * What the payment SDK keeps from the account linking: the linked user, the linking token per user
 * and the device secret its requests are signed with.
 */
object SdkPrefs {
    private var userId: String? = null
    private var deviceSecret: String = ""
    private val linkingTokens = HashMap<String, String>()

    /** Kept after a linking: the user's id, its linking token and the device secret. */
    @Synchronized
    fun save(userId: String, linkingToken: String, deviceSecret: String) {
        this.userId = userId
        this.deviceSecret = deviceSecret
        linkingTokens[userId] = linkingToken
    }

    @Synchronized
    fun getUserId(): String? = userId

    /** The linking token of that user, or "" when the user was never linked. */
    @Synchronized
    fun getLinkingTokenFor(userRef: String?): String = userRef?.let { linkingTokens[it] } ?: ""

    /** The request signature: SHA-256 (hex) of the values joined, followed by the device secret. */
    @Synchronized
    fun hashWithDeviceSecret(vararg values: String?): String {
        val digest = MessageDigest.getInstance("SHA-256")
        values.forEach { digest.update((it ?: "").toByteArray(Charsets.UTF_8)) }
        digest.update(deviceSecret.toByteArray(Charsets.UTF_8))
        return digest.digest().joinToString("") { "%02x".format(it) }
    }
}

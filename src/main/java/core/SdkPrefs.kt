package core

import com.tencent.mmkv.MMKV
import java.security.MessageDigest

/**
 * What the payment SDK keeps for the linked wallet account (MMKV store "renreren_sdk"): the linked
 * user id, each user's linking token ("linking_token_<user ref>") and the device secret that
 * requests are signed with.
 */
object SdkPrefs {
    private fun store(): MMKV = MMKV.mmkvWithID("renreren_sdk", MMKV.MULTI_PROCESS_MODE)

    fun getUserId(): String? = store().decodeString("user_id")

    /** The user's linking token, or "" when that user has not linked the wallet. */
    fun getLinkingTokenFor(userRef: String): String = store().decodeString("linking_token_$userRef", "") ?: ""

    /** SHA-256 of the values (joined as they are) followed by the device secret, as lower-case hex. */
    fun hashWithDeviceSecret(vararg values: String): String {
        val secret = store().decodeString("device_secret", "") ?: ""
        val digest = MessageDigest.getInstance("SHA-256").digest((values.joinToString("") + secret).toByteArray())
        return digest.joinToString("") { "%02x".format(it) }
    }
}

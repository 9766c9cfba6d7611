/*
 * Holds the outcome of a token request: a result code, a message, an optional token and error
 * text. Equality and hashing cover all four fields, but toString leaves out errorData. The create
 * factory builds a result with no token, so such a result never passes isSuccess.
 */
package auth3

import kotlin.jvm.JvmStatic

class AuthResult(
    /**
     * Result code, 0 on success.
     */
    val code: Int = -1,

    val msg: String = "",

    /**
     * Token info, null when no token was obtained.
     */
    val tokenInfo: TokenInfo? = null,

    val errorData: String = "",
) {

    /**
     * Needs both code 0 and a token. For example, code 0 with a null tokenInfo still returns
     * false.
     */
    fun isSuccess(): Boolean {
        return code == 0 && tokenInfo != null
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is AuthResult) return false
        if (code != other.code) return false
        if (msg != other.msg) return false
        if (tokenInfo != other.tokenInfo) return false
        return errorData == other.errorData
    }

    override fun hashCode(): Int {
        var result = code
        result = 31 * result + msg.hashCode()
        result = 31 * result + (tokenInfo?.hashCode() ?: 0)
        result = 31 * result + errorData.hashCode()
        return result
    }

    override fun toString(): String {
        return "AuthResult(code=$code, msg='$msg', tokenInfo=$tokenInfo)"
    }

    companion object {
        @JvmStatic
        fun create(code: Int, msg: String): AuthResult {
            return AuthResult(
                code = code,
                msg = msg
            )
        }
    }

}

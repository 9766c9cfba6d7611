/*
 * Carries nullable login fields plus a notify flag, with hand-written equality and hashing that
 * cover all four fields, so instances with equal fields match as map or set keys.
 */
package app.request3

class TobLoginParams(
    val clientId: String?,
    val nonce: String?,
    val lastToken: String?,
    val notifyLogin: Boolean
) {

    override fun toString(): String =
        "client_id:$clientId\nnonce:$nonce\nlast_token:$lastToken\nnotify_login:$notifyLogin\n"

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is TobLoginParams) return false

        if (clientId != other.clientId) return false
        if (nonce != other.nonce) return false
        if (lastToken != other.lastToken) return false
        if (notifyLogin != other.notifyLogin) return false

        return true
    }

    override fun hashCode(): Int {
        var result = clientId?.hashCode() ?: 0
        result = 31 * result + (nonce?.hashCode() ?: 0)
        result = 31 * result + (lastToken?.hashCode() ?: 0)
        // The flag is the last term and adds 1 or 0, so two otherwise equal instances hash exactly
        // one apart.
        result = 31 * result + (if (notifyLogin) 1 else 0)
        return result
    }
}

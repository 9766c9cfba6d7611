/*
 * Contract for checking, reading and refreshing tokens, with results returned as AuthResult
 * values.
 */
package auth3

interface TokenManager2 {

    fun isValid(tokenInfo: TokenInfo): Boolean

    fun getAuthResult(): AuthResult

    fun isExpired(tokenInfo: TokenInfo): Boolean

    fun refresh(refreshToken: String): AuthResult
}

/*
 * Asynchronous token source that reports the token response, or on failure an error response,
 * through a callback.
 */
package bridge.provider

import com.dalveren.sz.livechat.addon.http.GetTokenResponse

interface TokenProvider {
    fun requestToken(callback: TokenCallback)

    interface TokenCallback {
        fun onTokenReceived(token: GetTokenResponse?)
        fun onTokenFailed(error: GetTokenResponse?)
    }
}

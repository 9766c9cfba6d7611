/*
 * Attaches an access token to outgoing gateway requests and retries once after a forced re-auth.
 * intercept takes one of three paths: requests with an environment provider are signed and passed
 * on, requests that need no token pass through unchanged, and the rest get a token from
 * AuthCenter. When no token can be had, or the forced re-auth fails, a locally built failure
 * response is returned instead of calling the chain.
 */
package auth3

import app.gateway.interceptor.Interceptor2
import app.gateway2.GatewayResponse
import com.ixbevo.network.gateway.token.AuthCenter
import logging.Logger2
import java.net.HttpURLConnection
import network.model.Request2 as InternalRequest
import network.model.Response2 as InternalResponse
import okhttp3.Protocol

class TokenInterceptor : Interceptor2 {

    companion object {
        private const val TAG = "TokenInterceptor"
        private const val TOKEN_EXPIRED_BIZ_CODE = 100025
    }

    fun isTokenExpired(bizCode: Int): Boolean {
        return bizCode == TOKEN_EXPIRED_BIZ_CODE
    }

    override fun intercept(chain: Interceptor2.Chain): InternalResponse {
        val updatedRequest = chain.request()
        val environmentProvider = updatedRequest.serializer.environmentProvider
        if (environmentProvider != null) {
            // A null signature becomes an empty string, and this path never touches AuthCenter.
            val requestToken = environmentProvider.sign(updatedRequest.cacheKey) ?: ""
            return chain.proceed(updatedRequest.withToken(requestToken))
        }
        if (!isTokenRequired(updatedRequest)) {
            Logger2.log(TAG, "${updatedRequest.cacheKey} not need token.")
            return chain.proceed(updatedRequest)
        }
        Logger2.log(TAG, "${updatedRequest.cacheKey} need token.")
        val authCenter = AuthCenter.getInstance()
        val authResult = authCenter.requestToken()
        val responseTokenInfo = authResult.tokenInfo
        if (responseTokenInfo == null) {
            Logger2.log(TAG, "Token is null.")
            // The chain is not called here, so the caller gets the auth code and message as the
            // response.
            return updatedRequest.buildFailureResponse(authResult)
        }
        // execute request
        val response = chain.proceed(updatedRequest.withTokenInfo(responseTokenInfo))
        // log the business code
        Logger2.log(TAG, "resp.businessCode = ${response.code}")
        // Only the business code in the response is checked, not the HTTP status, and the first
        // response is dropped when it matches.
        if (isTokenExpired(response.code)) {
            // re-auth
            Logger2.log(TAG, "${updatedRequest.cacheKey} need auth again.")
            val reAuthResult = authCenter.requestToken(force = true)
            return if (reAuthResult.isSuccess()) {
                val reauthAccessToken = reAuthResult.tokenInfo?.accessToken ?: ""
                // The retried response is returned as is, so a second expired code is not handled
                // again, which limits each request to one re-auth.
                chain.proceed(updatedRequest.withToken(reauthAccessToken))
            } else {
                // build error response
                updatedRequest.buildFailureResponse(reAuthResult)
            }
        }
        return response
    }

    private fun InternalRequest.withTokenInfo(tokenInfo: TokenInfo): InternalRequest {
        val accessToken = tokenInfo.accessToken ?: ""
        return this.withToken(accessToken)
    }

    private fun InternalRequest.withToken(accessToken: String): InternalRequest {
        return InternalRequest.Builder(this)
            .setContentType(accessToken)
            .build()
    }

    /**
     * Determine whether the request requires a security token
     */
    private fun isTokenRequired(request: InternalRequest): Boolean {
        // a force-auth header of "0" skips the token
        val determined = request.getHeader("force-auth")?.equals("0") ?: false
        if (determined) return false
        // ask the config manager
        val notAllow = request.serializer.isAllowed(request.cacheKey)
        // A false from isAllowed means no token is needed. Any other case, including a request
        // with no force-auth header, needs one.
        if (!notAllow) {
            Logger2.log(TAG, "${request.cacheKey} not need token.")
            return false
        }
        return true
    }

    /**
     * Build the response returned when no usable token could be obtained
     */
    private fun InternalRequest.buildFailureResponse(authResult: AuthResult): InternalResponse {
        val code = authResult.code
        val msg = authResult.msg
        // The failure is reported with HTTP status 200, so callers must read the code, the
        // X-Resp-Code header or the GatewayResponse to see that it failed.
        return InternalResponse.Builder()
            .setCode(code)
            .setRawBody(msg)
            .setErrorMessage(authResult.errorData)
            .setRequest(this)
            .setStatusCode(HttpURLConnection.HTTP_OK)
            .setUrl(Protocol.HTTP_2.toString())
            .addHeader("X-Resp-Code", "$code")
            .setResult(GatewayResponse(code, msg, authResult.errorData, null, 0L))
            .build()
    }
}

/*
 * Implements TokenManager2 by getting spw tokens from SpwAuthRemote and wrapping them in
 * AuthResult. getAuthResult exchanges the user module key through exchangeAuthToken and retries
 * once on INVALID_TOKEN_CODE. refresh trades a refresh token for a new access token. Both build a
 * TokenInfo stamped with the current user module name as uid, and isValid and isExpired later
 * compare that uid against the signed-in user.
 */
package app.spw

import app.log5.SppLog
import auth3.AuthResult
import auth3.TokenInfo
import auth3.TokenManager2
import com.ixbevo.basesdk.SdkEnv
import com.ixbevo.network.gateway.token.AuthCenter

/**
 * SPW 的 Token 提供者
 *
 * 负责获取和刷新 spwToken
 */
class SpwTokenProvider : TokenManager2 {
    companion object {
        private const val TAG = "SpwTokenProvider"
        /**
         * Result code from the exchange that makes getAuthResult try once more.
         */
        private const val INVALID_TOKEN_CODE = 100004
    }

    /**
     * 获取 AuthResult
     */
    override fun getAuthResult(): AuthResult {
        val sdkEnv = SdkEnv
        var authResult = exchangeAuthToken(sdkEnv.userInfoModule.key)
        SppLog.debug(TAG, "[getAccessToken] getAuthToken result = $authResult")

        // shopee token 无效时，刷新 shopee token 后重新换取
        if (authResult.code == INVALID_TOKEN_CODE) {
            SppLog.warn(TAG, "[getAccessToken] shopee_token 无效，重新获取")
            authResult = exchangeAuthToken(sdkEnv.userInfoModule.key)
            SppLog.info(TAG, "[getAccessToken] refreshAuthToken result = $authResult")
        }
        return authResult
    }

    /**
     * 判断 TokenInfo 是否合法
     */
    override fun isValid(tokenInfo: TokenInfo): Boolean {
        val currentUid = SdkEnv.userInfoModule.name
        SppLog.info(TAG, "[tokenValid] save uid = ${tokenInfo.uid}, current uid = $currentUid")
        // Returns false for a token saved under a different user name than the one now signed in.
        return currentUid == tokenInfo.uid
    }

    /**
     * 判断 token 是否过期
     */
    override fun isExpired(tokenInfo: TokenInfo): Boolean {
        val currentUid = SdkEnv.userInfoModule.name
        SppLog.debug(TAG, "[tokenValid] save uid = ${tokenInfo.uid}, current uid = $currentUid")
        return currentUid == tokenInfo.uid
    }

    /**
     * 刷新 token
     */
    override fun refresh(refreshToken: String): AuthResult {
        val response = SpwAuthRemote().refreshToken(refreshToken)
        // Success needs both the isSuccess check and code 0; otherwise the result keeps the code
        // and message with a null TokenInfo.
        return if (response.isSuccess() && response.code == 0) {
            val bodyData = response.data
            val accessToken = bodyData.accessToken
            // When the body has no uid, falls back to the cached token's shopeepayUid, or else the
            // user module name.
            val shopeeUid = bodyData.uid?.toString() ?: getFallbackShopeePayUid()
            val uid = SdkEnv.userInfoModule.name
            val tokenInfo = TokenInfo(
                accessToken = accessToken,
                accessTokenExpireAt = bodyData.accessTokenExpiresAt,
                refreshToken = refreshToken,
                shopeepayUid = shopeeUid,
                uid = uid
            )
            AuthResult(response.code, response.msg, tokenInfo, response.errorData)
        } else {
            AuthResult(response.code, response.msg, null, response.errorData)
        }
    }

    /**
     * 优先从缓存的 token 中获取 shopeePayUid，为空时取用户模块中的 uid
     *
     * @return 已登录用户的 uid
     */
    fun getFallbackShopeePayUid(): String {
        val cacheSppUid = AuthCenter.instance.getCurrentToken()?.shopeepayUid
        SppLog.info(TAG, "[getFallbackShopeePayUid] cacheSppUid = $cacheSppUid")
        // An empty cached value is treated the same as null.
        return if (cacheSppUid.isNullOrEmpty()) {
            SdkEnv.userInfoModule.name
                .also { SppLog.info(TAG, "[getFallbackShopeePayUid] getFrom userInfoModule = $it") }
        } else {
            cacheSppUid
        }.also { SppLog.info(TAG, "[getFallbackShopeePayUid] fallback uid = $it") }
    }

    /**
     * 使用 auth_token 换取 spw_token
     */
    fun exchangeAuthToken(authToken: String): AuthResult {
        val response = SpwAuthRemote().loginWithShopeeToken(authToken)
        // Unlike refresh, success here depends only on isSuccess, not on code 0.
        return if (response.isSuccess()) {
            val bodyData = response.data
            val accessToken = bodyData.getAccessToken()
            val refreshToken = bodyData.getRefreshToken()
            // A missing uid becomes an empty string here, with no fallback.
            val shopeeUid = bodyData.getUid()?.toString() ?: ""
            val uid = SdkEnv.userInfoModule.name
            val tokenInfo = TokenInfo(
                accessToken = accessToken,
                accessTokenExpireAt = bodyData.getAccessTokenExpireAt(),
                refreshToken = refreshToken,
                shopeepayUid = shopeeUid,
                uid = uid
            )
            AuthResult(response.code, response.msg, tokenInfo, response.errorData)
        } else {
            AuthResult(response.code, response.msg, null, response.errorData)
        }
    }
}

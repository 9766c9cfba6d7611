/*
 * Keeps one process-wide access token usable for callers, cached in memory and persisted through
 * TokenStorage, while a TokenProvider does the actual fetching and refreshing. init must run
 * first: it sets storage and provider and loads a persisted token, and before that the
 * provider-dependent checks report failure or an unusable token. requestToken is the entry point.
 * It tries a lock-free read of the volatile cache, then enters a synchronized section that fetches
 * a new token, returns the cached one, or refreshes it. If the refresh reports code 100026, it
 * falls back to a full fetch. Every successful fetch or refresh goes through saveToken, which
 * updates storage and the cache together.
 */
package com.ixbevo.network.gateway.token

import android.content.Context
import androidx.annotation.WorkerThread
import auth3.AuthResult
import auth3.TokenInfo
import auth3.TokenManager2 as TokenProvider
import logging.Logger

/**
 * Token 管理器，提供外部调用的 Token 操作，保证 Token 的可用性
 */
class AuthCenter private constructor() {
    // 本地Token存储类
    private var storage: TokenStorage? = null

    // Token获取者
    private var provider: TokenProvider? = null

    // 缓存的Token
    @Volatile
    private var tokenInfo: TokenInfo? = null

    // 是否正在刷新Token
    @Volatile
    private var refreshing: Boolean = false

    // 单例
    companion object {
        /**
         * lazy uses synchronized initialization by default, so concurrent first callers all get
         * the same instance.
         */
        private val holder = lazy { AuthCenter() }

        // 单例
        @JvmStatic
        fun getInstance(): AuthCenter {
            return holder.value
        }

        /**
         * Without this name, the property's JVM getter would be getInstance() and clash with the
         * function above.
         */
        @get:JvmName("instanceValue")
        val instance: AuthCenter
            get() = holder.value
    }

    /**
     * The provider calls run inline while the monitor is held, so this can block for a full
     * network round trip. force bypasses both validity shortcuts.
     */
    @WorkerThread
    fun requestToken(force: Boolean = false): AuthResult {
        Logger.logInfo("AuthCenter", "[auth] force = $force")
        // fast path, if the token is still valid, just return
        if (!refreshing && !force) {
            // The fast path is skipped during a refresh, so those callers wait on the lock and get
            // the refreshed token.
            val cached = tokenInfo
            if (cached != null && isTokenValid(cached)) {
                Logger.logInfo("AuthCenter", "[auth] before lock, cache token valid, return $tokenInfo")
                return AuthResult(0, tokenInfo = tokenInfo)
            }
        }

        // slow path, only one thread can fetch the token
        synchronized(this) {
            // read the cache
            val temp = tokenInfo
            // Reading the cache again under the lock lets a thread that waited behind another
            // refresh return the new token instead of refreshing a second time.
            Logger.logInfo("AuthCenter", "[auth] synchronized start. tokenInfo = $temp")
            // token is null, fetch a new one
            if (temp == null) {
                Logger.logInfo("AuthCenter", "[auth] token info is null! try to get AccessToken")
                // 获取AccessToken
                val result = fetchAccessToken()
                Logger.logInfo("AuthCenter", "[auth] get access token result --> $result")
                return result
            } else {
                if (!force && isTokenValid(temp)) {
                    Logger.logInfo("AuthCenter", "[auth] token valid!, return $temp")
                    return AuthResult(0, tokenInfo = temp)
                }

                // Other callers skip the fast path while this is true. It is only reset after the
                // refresh or fetch below returns normally.
                refreshing = true
                // 使用refresh_token刷新AccessToken
                Logger.logInfo("AuthCenter", "准备使用RefreshToken 刷新 AccessToken")
                // refreshAccessToken also returns 100026 when the refresh token is empty, when the
                // provider rejects it, or when no provider is set, so all of those cases lead to
                // the clear-and-fetch below.
                var result = refreshAccessToken(temp)
                // 100026: refresh token 无效
                if (result.code == 100026) {
                    Logger.logInfo("AuthCenter", "refreshResult.code = ${result.code} invalid refresh token clear token.")
                    // refresh返回refresh token无效，需要重新获取
                    clearToken()
                    Logger.logInfo("AuthCenter", "[auth] refresh返回refresh token失效，重新获取Token")
                    // clearToken synchronizes on this same monitor, which is already held here.
                    // Kotlin monitors are reentrant, so this does not deadlock.
                    result = fetchAccessToken()
                    Logger.logInfo("AuthCenter", "[auth] get access token result --> $result")
                }
                Logger.logInfo("AuthCenter", "[auth] refresh token, return $result")
                refreshing = false
                return result
            }
        }
    }

    /**
     * Rejects a negative expiry or an empty access token locally. For example, accessTokenExpireAt
     * = -1 returns false without consulting the provider. Otherwise the provider's isExpired
     * answer is returned unchanged, and with no provider the result is false.
     */
    private fun isTokenValid(tokenInfo: TokenInfo?): Boolean {
        if (tokenInfo == null) return false
        // 过期时间为负，返回false
        if (tokenInfo.accessTokenExpireAt < 0) return false
        // 空token，返回false
        if (tokenInfo.accessToken.isNullOrEmpty()) return false
        // 由provider检查token是否有效
        return (provider?.isExpired(tokenInfo) ?: false)
    }

    /**
     * An empty refresh token fails locally. Otherwise the provider decides, and with no provider
     * the result is false.
     */
    private fun isRefreshTokenValid(tokenInfo: TokenInfo?): Boolean {
        if (tokenInfo == null) return false
        // 空token，返回false
        if (tokenInfo.refreshToken.isNullOrEmpty()) return false
        // 由provider检查refresh token是否有效
        return (provider?.isValid(tokenInfo) ?: false)
    }

    /**
     * Clears the memory cache before the persisted copy, so readers stop seeing the token even if
     * the storage write is delayed.
     */
    @Synchronized
    private fun clearToken() {
        Logger.logInfo("AuthCenter", "[clearToken] 清除Token")
        tokenInfo = null
        storage?.clearToken()
    }

    /**
     * Only successful results are stored. A failed result is returned to the caller unchanged.
     */
    private fun fetchAccessToken(): AuthResult {
        return if (provider != null) {
            val authResult = provider!!.getAuthResult()
            if (authResult.isSuccess()) {
                saveToken(authResult)
            }
            authResult
        } else {
            // 100024: TokenProvider 未设置
            AuthResult.create(100024, "TokenProvider is null.")
        }
    }

    /**
     * Validity is checked again on every call, so an expired token still held in the field yields
     * null here.
     */
    private fun getValidCachedToken(): TokenInfo? {
        val temp = tokenInfo
        return if (temp != null && isTokenValid(temp)) {
            temp
        } else null
    }

    fun getCurrentToken(): TokenInfo? {
        return getValidCachedToken()
    }

    /**
     * Returns an empty string whenever there is no currently valid cached token.
     */
    fun getAccessToken(): String {
        val tokenInfo = getValidCachedToken()
        return tokenInfo?.shopeepayUid ?: ""
    }

    /**
     * The provider is assigned before loadCacheToken because isTokenValid needs it to accept a
     * persisted token. Calling init again replaces storage and provider but keeps any token
     * already in memory.
     */
    @Synchronized
    fun init(context: Context, provider: TokenProvider) {
        this.storage = TokenStorage(context)
        this.provider = provider
        loadCacheToken()
    }

    private fun loadCacheToken() {
        // 从SP中读取缓存的Token
        if (tokenInfo == null) {
            val token = storage?.getTokenInfo()
            // A persisted token that fails validation is left in storage, and the cache stays
            // null.
            if (isTokenValid(token)) {
                Logger.logInfo("AuthCenter", "[loadCacheToken] load token from sp success $token")
                tokenInfo = token
            }
        }
    }

    /**
     * If storage is not yet set, or the result carries no tokenInfo, nothing is saved and the
     * memory cache is left unchanged.
     */
    private fun saveToken(authResult: AuthResult) {
        val tokenInfo = authResult.tokenInfo
        val currentStorage = storage
        if (tokenInfo != null && currentStorage != null) {
            currentStorage.saveTokenInfo(tokenInfo)
            this.tokenInfo = tokenInfo
        }
    }

    private fun refreshAccessToken(tokenInfo: TokenInfo?): AuthResult {
        return if (provider != null) {
            if (!isRefreshTokenValid(tokenInfo)) {
                Logger.logInfo("AuthCenter", "[refreshAccessTokenInner] refreshToken is invalid! return invalid refresh token error.")
                AuthResult.create(100026, "refresh token is invalid.")
            } else {
                // This is reached only after isRefreshTokenValid passed, so tokenInfo is non-null
                // and its refresh token is non-empty.
                val authResult = provider!!.refresh(tokenInfo?.refreshToken ?:"")
                if (authResult.isSuccess()) {
                    val tokenInfoAfterRefresh = authResult.tokenInfo
                    val cachedTokenInfo = this.tokenInfo
                    if (tokenInfoAfterRefresh != null && cachedTokenInfo != null) {
                        // The uid is copied into the refreshed object before saveToken, so it
                        // survives in both the cache and storage.
                        if (tokenInfoAfterRefresh.uid.isNullOrEmpty()) {
                            // refresh的token中没有uid，补上
                            tokenInfoAfterRefresh.uid = cachedTokenInfo.uid
                        }
                    }
                    saveToken(authResult)
                }
                authResult
            }
        } else {
            AuthResult.create(100026, "TokenProvider is null.")
        }
    }

}

/*
 * Keeps one process-wide token with its expiry time and renews it through a caller-supplied
 * TokenProvider. setToken stores a token, resets the retry count and starts a heartbeat thread
 * when idle. That thread checks once a second and asks the provider for a new token once five
 * minutes or less remain. onRefreshFailed retries through the provider until the count runs out,
 * then goes idle.
 */
package com.dalveren.sz.chatbot.token

import kotlin.concurrent.thread

object TokenManager {
    @JvmField val instance = this
    @Volatile
    private var token: String? = null
    @Volatile
    private var tokenSuffix: String? = null
    @Volatile
    private var expireTime: Long = 0
    @Volatile
    private var heartbeatThread: Thread? = null
    private var tokenInvoker: TokenProvider? = null
    @Volatile
    private var idle:Boolean = true
    private var retryCount = 3
    fun setTokenSuffix(value: String?) { tokenSuffix = value }
    fun getToken(): String? = token
    fun getTokenSuffix(): String? = tokenSuffix
    fun setTokenInvoker(invoker: TokenProvider) { tokenInvoker = invoker }
    // Requests a new token once the current one expires within five minutes.
    fun refreshIfExpiring() {
        // Setting idle before calling the provider ends the heartbeat loop, so the next setToken
        // starts a fresh one; e.g. 200000 ms left is at most 300000, so a refresh fires.
        if (expireTime - System.currentTimeMillis() <= 5 * 60 * 1000 && !idle) {
            idle = true
            tokenInvoker?.getToken()
        }
    }
    fun setIdle() { idle = true }
    fun clear() {
        token = null
        tokenSuffix = null
        idle = true
        expireTime = 0
    }
    fun startHeartbeat() {
        idle = false
        val t = thread(start = false) {
            // The loop stops when idle or when a newer heartbeat has replaced this thread, so a
            // stale thread never keeps refreshing.
            while (!idle && heartbeatThread === Thread.currentThread()) {
                Thread.sleep(1000)
                if (heartbeatThread === Thread.currentThread()) refreshIfExpiring()
            }
        }
        heartbeatThread = t
        t.start()
    }
    /**
     * Refresh token failure logic: decrement retry count.
     */
    fun onRefreshFailed() {
        // Starting from 3, the first two failures retry and the third sets idle.
        retryCount--
        if (retryCount > 0) {
            tokenInvoker?.getToken()
        } else {
            setIdle()
        }
    }
    /**
     * A null token is ignored, and a null remainTime keeps the old expiry; remainTime is in
     * seconds, so 3600 puts expiry one hour ahead.
     */
    fun setToken(newToken: String?, remainTime: Int?) {
        newToken?.let { t ->
            retryCount = 3
            this.token = t
            remainTime?.let { expireTime = System.currentTimeMillis() + (it.toInt() * 1000) }

            if (idle) {
                startHeartbeat()
            }
        }

    }
    /**
     * Goes negative once the token has expired.
     */
    fun getRemainingSeconds(): Int {
        return ((expireTime - System.currentTimeMillis()) / 1000).toInt()
    }



    interface TokenProvider {
        fun getToken()
    }
}

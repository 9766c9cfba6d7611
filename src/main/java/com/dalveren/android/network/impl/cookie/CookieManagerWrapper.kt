/*
 * Routes cookie reads, writes and clearing to the manager returned by CookieHelper, and does
 * nothing when that manager is null. Every write and clear is followed by a flush of the store.
 * clearCookie switches to the main dispatcher and suspends until the manager's removal callback
 * has run and flushed, so its caller resumes only after the cookies are gone.
 */
package com.dalveren.android.network.impl.cookie

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.os.Message
import app.logging2.LogManager
import app.threading.HandlerDispatchers
import cookie.util.CookieHelper
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext

/**
 * Wrap the specific CookieManager Impl.
 */
class CookieManagerWrapper(
    private val context: Context,
    private val dispatcher: CoroutineDispatcher,
) {
    private val flusher = CookieFlusher()

    /**
     * scheduleFlush flushes at once on the calling thread rather than posting to the handler; a
     * MSG_FLUSH message reaching the handler flushes as well.
     */
    inner class CookieFlusher {
        private val handler: Handler = object : Handler(Looper.getMainLooper()) {
            override fun handleMessage(msg: Message) {
                when (msg.what) {
                    MSG_FLUSH -> flush()
                }
            }
        }

        fun scheduleFlush() {
            flush()
        }

        fun flush() {
            CookieHelper.getCookieManager()?.flush()
        }
    }

    suspend fun clearCookie() {
        LogManager.logDebug(TAG) { "clearCookie() >>> cookie clear task launch" }

        withContext(HandlerDispatchers.getMainDispatcher()) {
            // The log on the elvis branch runs only when no manager exists, since apply returns
            // the non-null manager; nothing is cleared then.
            CookieHelper.getCookieManager()?.apply {
                // removeAllCookies reports completion only through its callback, so the coroutine
                // waits here and resumes from inside it after the flush.
                suspendCoroutine<Unit> { cont ->
                    removeAllCookies {
                        flusher.scheduleFlush()
                        LogManager.logDebug(TAG) { "clearCookie() >>> cookie cleared async in callback" }
                        cont.resume(Unit)
                    }
                }
            } ?: LogManager.logDebug(TAG) { "clearCookie() >>> cookie cleared async out of callback" }
        }
    }

    /**
     * Each cookie string is set separately for the same url, and one flush then covers them all;
     * an empty list still flushes.
     */
    fun setCookies(url: String, cookies: List<String>) {
        for (cookie in cookies) {
            CookieHelper.getCookieManager()?.setCookie(url, cookie)
            LogManager.logDebug(TAG) { "setCookies() >>> url:$url, cookie:$cookie" }
        }
        flusher.scheduleFlush()
    }

    /**
     * Gives an empty string both when no manager exists and when the manager holds no cookie for
     * url.
     */
    fun getCookie(url: String): String {
        return CookieHelper.getCookieManager()?.getCookie(url).orEmpty()
    }

    companion object {
        private const val TAG = "CookieManagerWrapper"
        private const val MSG_FLUSH = 1
    }
}

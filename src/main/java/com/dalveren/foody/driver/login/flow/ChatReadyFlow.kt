/*
 * Sends a chat-ready request with the time of the last received push, in seconds. awaitResult runs
 * fireImpl, stores the response in a lateinit field and returns the flow itself. value and
 * isLoading read that field, so they are only valid after awaitResult has completed. When there is
 * no network or the core server is not connected, fireImpl returns a locally built error response
 * and sends nothing.
 */
package com.dalveren.foody.driver.login.flow

import androidx.annotation.AnyThread
import appstate.AppContextHolder
import com.garena.tcpcore.exception.TCPError
import com.dalveren.app.network.CoreServer
import com.dalveren.app.store.UISettingStore
import com.dalveren.foody.driver.im.ChatSDK
import com.dalveren.protocol.action.ResponseCommon
import app.logging2.LogManager
import network2.NetworkUtils2
import app.ntp.NtpTimeProvider
import app.request3.ApiResponse

internal class ChatReadyFlow : ApiResponse<ResponseCommon> {

    companion object {
        private const val TAG = "ChatReadyFlow"
    }

    private lateinit var result: ResponseCommon

    suspend fun fireImpl(): ResponseCommon {
        // With no network connection, the local response carries the TIMEOUT ordinal, so isLoading
        // reports true for it.
        if (!NetworkUtils2.instance.isNetworkConnected(AppContextHolder.context)) {
            LogManager.logVerbose(TAG) { "fireImpl() >>> network not available" }
            return ResponseCommon.Builder()
                .requestid(null)
                .errcode(TCPError.TIMEOUT.ordinal)
                .timestamp(-1)
                .msgid(-1)
                .msg_opt(0)
                .build()
        }
        // The network is up but the core server is not connected, so the error code is the UNKNOWN
        // ordinal instead.
        if (!CoreServer.instance.isConnected()) {
            LogManager.logVerbose(TAG) { "fire() >>> core server not connected" }
            return ResponseCommon.Builder()
                .requestid(null)
                .errcode(TCPError.UNKNOWN.ordinal)
                .timestamp(-1)
                .msgid(-1)
                .msg_opt(0)
                .build()
        }

        // A stored value of zero or less counts as unset. It is replaced by the NTP time in
        // seconds, truncated, so 1700000000999 ms becomes 1700000000. That value is saved so later
        // calls reuse it.
        val lastRcvdSec = if (UISettingStore.lastNotiPushRcvdTs <= 0) {
            val current = (NtpTimeProvider.getNtpTime() / 1000).toInt()
                .also { UISettingStore.lastNotiPushRcvdTs = it }
            LogManager.logDebug(TAG) { "fireImpl() >>> init lastNotiPushRcvdTs by utc[${current}]" }
            current
        } else {
            LogManager.logDebug(TAG) { "fireImpl() >>> lastNotiPushRcvdTs [${UISettingStore.lastNotiPushRcvdTs}]" }
            UISettingStore.lastNotiPushRcvdTs
        }

        return ChatSDK.instance.sendChatReady(lastRcvdSec)
    }

    @AnyThread
    override suspend fun awaitResult(): ApiResponse<ResponseCommon> {
        result = fireImpl()
        return this
    }

    override val value: ResponseCommon get() = result

    /**
     * This flow never reports itself as any given response type.
     */
    override fun isType(clz: Class<out ApiResponse<*>>): Boolean = false

    /**
     * This is true only for the TIMEOUT code, which includes the offline response built in
     * fireImpl.
     */
    override fun isLoading(): Boolean =
        TCPError.TIMEOUT.ordinal == result.errcode

    override fun isCancelled(): Boolean =
        TCPError.NONE.ordinal == result.errcode
}

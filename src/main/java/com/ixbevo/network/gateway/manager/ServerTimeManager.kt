/*
 * Estimates server time by recording, at each sync, a server timestamp together with the monotonic
 * elapsedRealtime clock, then adding the time elapsed since that sync. Until a first valid sync
 * both anchors are -1 and the device wall clock is returned instead. Updates are rate-limited to
 * one per 30 seconds and, when a SharedPreferences instance is present, the anchors are written to
 * it.
 */
package com.ixbevo.network.gateway.manager

import android.content.SharedPreferences
import android.os.SystemClock
import logging.Logger2

class ServerTimeManager private constructor() {

    private var elapsedAtSync: Long = -1L
    private var serverTimeAtSync: Long = -1L
    private var prefs: SharedPreferences? = null
    private var lastUpdateTime: Long = 0L

    /**
     * get current server time in millis
     */
    fun currentServerTimeMillis(): Long {
        if (elapsedAtSync < 0 || serverTimeAtSync < 0) {
            return System.currentTimeMillis()
        }
        // elapsedRealtime ignores wall-clock changes, e.g. synced at elapsed 10,000 with server
        // time 5,000,000, a read at elapsed 25,000 gives 5,015,000.
        return SystemClock.elapsedRealtime() - elapsedAtSync + serverTimeAtSync
    }

    companion object {
        private const val TAG = "ServerTimeManager"
        private const val NEED_SYNC_MILLS = 30000L
        private const val SERVER_TIME_ELAPSED = "__bert"
        private const val SERVER_TIME_IN_MILLS = "__bst"

        @JvmStatic
        val instance: ServerTimeManager by lazy {
            ServerTimeManager()
        }
    }

    /**
     * update server time in millis
     */
    fun updateServerTime(serverTimeInMills: Long) {
        if (serverTimeInMills <= 0L) {
            Logger2.warn(TAG, "[updateServerTime] 当前设置的服务器时间小于等于0，无效.")
            return
        }

        //服务器时间30秒内最多同步一次
        if (SystemClock.elapsedRealtime() - lastUpdateTime < NEED_SYNC_MILLS) {
            Logger2.info(TAG, "[updateServerTime] no need to update server time")
            return
        }

        Logger2.info(TAG, "[updateServerTime] start update server time, servertime = $serverTimeInMills")
        elapsedAtSync = SystemClock.elapsedRealtime()
        serverTimeAtSync = serverTimeInMills
        prefs?.edit()?.putLong(SERVER_TIME_ELAPSED, elapsedAtSync)?.putLong(SERVER_TIME_IN_MILLS, serverTimeAtSync)?.apply()
        // Read again after the anchors are set, so it may differ slightly from elapsedAtSync.
        lastUpdateTime = SystemClock.elapsedRealtime()
    }
}

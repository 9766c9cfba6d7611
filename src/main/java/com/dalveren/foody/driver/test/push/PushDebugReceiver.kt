/*
 * Replays pushes from Base64-encoded broadcast extras. The "content" extra, with an optional
 * "detail", goes to MockPushHelper.mock along with its convert and offline flags. The "fcm" extra
 * is parsed into a string map and delivered to every message listener of the IOfflinePushManager
 * service. Both extras can arrive in one intent and are handled in that order.
 */
package com.dalveren.foody.driver.test.push

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.util.Base64
import com.google.gson.reflect.TypeToken
import com.dalveren.android.base.common.gson.Gsons
import com.dalveren.android.base.common.gson.safelyFromJsonType
import com.dalveren.foody.driver.test.order.MockPushHelper
import com.dalveren.foody.fcm.IOfflinePushManager
import app.logging2.logDebug
import app.logging2.logInfo
import app.services.SpearServiceLoader

object PushDebugReceiver : BroadcastReceiver() {
    /**
     * A TypeToken subclass keeps the Map<String, String> type arguments, which erasure would
     * otherwise drop, so Gson can build the map.
     */
    private class MapTypeToken : TypeToken<Map<String, String>>()

    override fun onReceive(context: Context?, intent: Intent?) {
        logDebug("MockPush#Receiver") { "receive push message from adb" }
        /**
         * The receive is logged before this check, so a null intent still leaves a log line.
         */
        intent ?: return
        intent.getStringExtra("content")?.let { contentStr ->
            val finalContent = String(Base64.decode(contentStr, Base64.DEFAULT), Charsets.UTF_8)
            val detailEncoded = intent.getStringExtra("detail")
            val finalDetail = if (detailEncoded == null) {
                null
            } else {
                String(Base64.decode(detailEncoded, Base64.DEFAULT), Charsets.UTF_8)
            }
            // These flags are true only for "1"; "true" or a missing extra gives false.
            val convert = intent.getStringExtra("convert") == "1"
            val offline = intent.getStringExtra("offline") == "1"
            MockPushHelper.mock(finalContent, convert, offline, finalDetail)
        }
        intent.getStringExtra("fcm")?.let { fcm ->
            val message = String(Base64.decode(fcm, Base64.DEFAULT), Charsets.UTF_8)
            logDebug("MockPush#Receiver") { "receive fcm message from adb $message" }
            // A null parse result, a missing service or a null listener list means nothing is
            // delivered. Exceptions from parsing or from any listener are caught and logged by
            // message only.
            try {
                Gsons.gson.safelyFromJsonType<Map<String, String>>(message, MapTypeToken().type)?.let {
                    SpearServiceLoader.getService(IOfflinePushManager::class.java)?.getMessageListenerList()?.forEach { l ->
                        l.onMessage(data = it)
                    }
                }
            } catch (e: Exception) {
                logInfo("MockPush#Receiver") { e.message.toString() }
            }
        }
    }
}

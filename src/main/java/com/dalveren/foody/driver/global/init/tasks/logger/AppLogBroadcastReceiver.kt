/*
 * Routes logging broadcasts by their action. A log-collect action reads a serialized LogCollectMsg
 * from the intent and submits it to LogManager's instance. An upload-URL action passes the new URL
 * string to LogManager. Null intents and any other action are ignored.
 */
package com.dalveren.foody.driver.global.init.tasks.logger

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.dalveren.android.log.service.data.LogCollectMsg
import app.logging2.LogManager

class AppLogBroadcastReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context?, intent: Intent?) {
        when (intent?.action) {
            "log_collect_action" -> {
                LogManager.logDebug("LogBroadcastReceiver") { "collect log" }
                val collectMsg =
                    (intent.getSerializableExtra("log_collect_key") as? LogCollectMsg)
                collectMsg?.let {
                    LogManager.instance.submitLog(it)
                }
            }
            "log_update_upload_url_action" -> {
                LogManager.logDebug("LogBroadcastReceiver") { "update log update url" }
                intent.getStringExtra("log_update_url")?.let {
                    // An empty string is dropped, so the current upload URL stays as it is.
                    if (it.isNotEmpty()) {
                        LogManager.instance.setUploadUrl(it)
                    }
                }
            }
        }
    }

}

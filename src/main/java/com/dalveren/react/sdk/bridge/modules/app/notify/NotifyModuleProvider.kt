package com.dalveren.react.sdk.bridge.modules.app.notify

import android.content.Context
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import android.content.Intent

/**
 * Hands JS's notifications to the app as local broadcasts (action = the notification's name, "data" = its JSON).
 */
open class NotifyModuleProvider(private val context: Context) {
    open fun notify(name: String, data: String?) {
        LocalBroadcastManager.getInstance(context).sendBroadcast(Intent(name).putExtra("data", data))
    }
}

/*
 * Sends log-collection messages and new upload URLs as broadcasts that only receivers holding
 * LogBroadcastPermission can receive.
 */
package app.logging3

import android.content.Intent
import appstate.AppContextHolder
import com.dalveren.android.log.service.data.LogCollectMsg

object LogBroadcaster {

    fun sendLogCollectMessage(msg: LogCollectMsg) {
        val intent = Intent("log_collect_action")
        // The action and extra-key strings must match what the receiving side reads;
        // LoggerInitTask registers for these same two actions.
        intent.putExtra("log_collect_key", msg)
        AppContextHolder.getContext()
            .sendBroadcast(intent, LogBroadcastPermission.permission)
    }

    fun sendUploadUrl(url: String) {
        val intent = Intent("log_update_upload_url_action")
        intent.putExtra("log_update_url", url)
        AppContextHolder.getContext()
            .sendBroadcast(intent, LogBroadcastPermission.permission)
    }
}

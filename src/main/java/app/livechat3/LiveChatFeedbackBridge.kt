/*
 * Acts as a Navigator that opens a transparent activity carrying the given url as an extra, and on
 * goBack closes the chat and finishes the current activity.
 */
package app.livechat3

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.util.Log
import app.provider2.Navigator
import app.webview4.LiveChatSdk
import com.dalveren.sz.library.livechat.bridgeprovider.livechatfeedbackshow.TransparentActivity

class LiveChatFeedbackBridge constructor(val context: Context) : Navigator {
    override fun navigate(url: String) {
        val i = Intent()
        i.setClass(context, TransparentActivity::class.java)
        Log.d("LiveChat", "url $url")
        i.putExtra("url", url)
        // Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a context that
        // is not an Activity, such as the application context.
        if (context !is Activity) {
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        context.startActivity(i)
    }

    /**
     * Does nothing unless the context is an Activity; then it tells LiveChatSdk the chat closed
     * before finishing that activity.
     */
    override fun goBack() {
        if (context is Activity) {
            LiveChatSdk.instance.onClose()
            context.finish()
        }
    }
}

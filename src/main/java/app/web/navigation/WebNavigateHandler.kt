/*
 * Opens a requested URL through the host's LiveChat web navigator when one is set and accepts the
 * URL. Otherwise it starts DefaultWebActivity with the URL as an intent extra. When the request
 * asks to pop itself, it then closes the LiveChat SDK and finishes the hosting activity.
 */
package app.web.navigation

import android.content.Context
import android.content.Intent
import app.livechat.LiveChat
import app.web.navigation2.Navigator
import app.webview4.ActivityHost
import app.webview4.LiveChatSdk
import com.dalveren.sz.library.livechat.DefaultWebActivity
import com.dalveren.web.sdk.bridge.protocol.navigation.NavigateRequest

class WebNavigateHandler(val webPageView: ActivityHost) : Navigator {
    override fun navigate(context: Context, data: NavigateRequest?) {
        // A null request does nothing.
        data?.let {
            val hostNavigator = LiveChat.webNavigator
            if (hostNavigator != null && hostNavigator.canOpen(data.url)) {
                hostNavigator.openPage(data.url)
            } else {
                //没有覆盖容器，使用默认路由
                context.startActivity(
                    Intent(
                        context,
                        DefaultWebActivity::class.java
                    ).apply { putExtra(DefaultWebActivity.getUrlKey(), data.url) })
            }
            // This check runs after the page has been opened on either path, so the new page is
            // started before the current activity finishes.
            if (data.popSelf()) {
                LiveChatSdk.close()
                webPageView.activity.finish()
            }
        }
    }


}

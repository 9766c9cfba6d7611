/*
 * Bridge handler for the openLivechat action. The body is parsed into a LivechatRequest, and
 * handle passes it, possibly null, straight to LivechatModuleHelper. Nothing is sent back.
 */
package app.bridge2

import android.content.Context
import com.dalveren.foody.driver.hybrid.bridge.LivechatModuleHelper
import app.json.holder.WebViewHandler

class LivechatHandler(context: Context): WebViewHandler<LivechatRequest, Void>(
  context,
  LivechatRequest::class.java,
  Void::class.java
) {
  companion object {
  }

  override fun getActionName(): String =
    "openLivechat"

  override fun handle(request: LivechatRequest?) {
    LivechatModuleHelper.onBridgeCalled(request)
  }
}

/*
 * Connects the "fullScreenImage" web action to a RequestHandler. The base BridgeModule parses
 * requests into FullScreenImageRequest, handle hands each one to the provider, and activity
 * results reach the provider after the base class has processed them.
 */
package app.bridge.fullscreen

import android.app.Activity
import android.content.Context
import android.content.Intent
import app.bridge.fullscreen.FullScreenImageRequest
import app.module.base.RequestHandler
import app.web.bridge.BridgeModule
import com.dalveren.web.sdk.bridge.protocol.common.WebDataJsonObjectResponse

/**
 * Handler for full screen image.
 */
class FullScreenImageHandler(
  context: Context,
  @JvmField val provider: RequestHandler
) : BridgeModule<FullScreenImageRequest, WebDataJsonObjectResponse>(
  context, FullScreenImageRequest::class.java,
  WebDataJsonObjectResponse::class.java
) {
  override fun getActionName(): String {
    return "fullScreenImage"
  }

  override fun handle(request: FullScreenImageRequest?) {
    // A null request returns early, so the provider never receives null.
    provider.handleRequest(request ?: return)
  }

  override fun onActivityResult(
    activity: Activity?, requestCode: Int, resultCode: Int,
    data: Intent?
  ) {
    // The base class gets the result first, then the provider receives the same arguments
    // unchanged.
    super.onActivityResult(activity, requestCode, resultCode, data)
    provider.onActivityResult(activity, requestCode, resultCode, data)
  }
}

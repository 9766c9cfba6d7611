/*
 * Handles the "sppGatewayFetch" web-view action by running the provider's primary load on an
 * executor and delivering the result through the pending callback.
 */
package com.ixbevo.addons.common.sppfetch

import android.content.Context
import app.json.holder.WebViewHandler
import com.ixbevo.basesdk.util.ExecutorUtils
import app.fetch.FetchRequest
import app.fetch.FetchResponse
import app.request2.RequestHandler

internal class SPPGatewayFetchWebModule(
  context: Context,
  private val provider: RequestHandler
) : WebViewHandler<FetchRequest, FetchResponse>(context, FetchRequest::class.java, FetchResponse::class.java) {

  override fun handle(request: FetchRequest?) {
    // A null request is dropped silently, and the web side never gets a reply.
    request ?: return

    ExecutorUtils.executeBlock {
      val response = provider.loadPrimary(request)
      // The response is delivered from the executor thread, and it is discarded if no callback is
      // pending at that moment.
      pendingCallback?.deliver(response)
    }
  }

  override fun getActionName(): String {
    return "sppGatewayFetch"
  }
}

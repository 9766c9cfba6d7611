/*
 * Answers the getTongdunBlackbox bridge action with a newly constructed TongDunBlackboxResponse
 * and takes no request body. The reply is sent from a coroutine on the default dispatcher, so the
 * bridge call returns before respond runs.
 */
package com.dalveren.android.hybrid.bridge

import android.content.Context
import app.image2.TongDunBlackboxResponse
import app.json.holder.WebViewHandler
import app.threading.HandlerDispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class TongDunBlackboxModule(context: Context) : WebViewHandler<Void, TongDunBlackboxResponse>(context, Void::class.java, TongDunBlackboxResponse::class.java) {
    companion object {
        private const val ACTION_GET_TONGDUN_BLACK_BOX = "getTongdunBlackbox"
    }

    override fun getActionName(): String {
        return ACTION_GET_TONGDUN_BLACK_BOX
    }

    /**
     * The request is ignored, so a null request still gets a reply.
     */
    override fun onBridgeCalled(request: Void?) {
        GlobalScope.launch(HandlerDispatchers.getDefaultDispatcher()) {
            respond(TongDunBlackboxResponse())
        }
    }
}

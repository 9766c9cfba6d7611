/*
 * Bridge module that, for the action named by getActionName, asks the token provider for a token
 * and delivers one LiveChatGetTokenResponse to the pending callback. The request body is Void. A
 * received token yields code 0 and "success" with the token as payload. A null token or a failure
 * yields code -1 and "Fail".
 */
package app.token2

import android.content.Context
import app.json.holder.PendingCallback
import app.web.bridge.BridgeModule
import bridge.provider.TokenProvider
import com.dalveren.sz.livechat.addon.http.GetTokenResponse
import com.dalveren.sz.livechat.addon.livechatgettoken.proto.LiveChatGetTokenResponse

class GetTokenTask(context: Context, private val provider: TokenProvider) :
    BridgeModule<Void, LiveChatGetTokenResponse>(context, Void::class.java, LiveChatGetTokenResponse::class.java) {

    override fun handle(request: Void?) {
        provider.requestToken(object : TokenProvider.TokenCallback {
            override fun onTokenReceived(token: GetTokenResponse?) {
                // The pending callback is read only when the provider answers; if it is null by
                // then, nothing is delivered.
                val callback: PendingCallback<LiveChatGetTokenResponse>? = pendingCallback
                callback?.deliver(when (token) {
                    null -> LiveChatGetTokenResponse(-1, "Fail", null)
                    else -> LiveChatGetTokenResponse(0, "success", token)
                })
            }

            override fun onTokenFailed(error: GetTokenResponse?) {
                val callback: PendingCallback<LiveChatGetTokenResponse>? = pendingCallback
                // A failure always gives code -1, and the error object, when present, is passed on
                // as the payload.
                callback?.deliver(when (error) {
                    null -> LiveChatGetTokenResponse(-1, "Fail", null)
                    else -> LiveChatGetTokenResponse(-1, "Fail", error)
                })
            }
        })
    }

    override fun getActionName(): String =
        "liveChatGetToken"
}

/*
 * Bridge module for liveChatFeedbackShow requests: when isShow is true it navigates the Navigator
 * to the request's url, otherwise it goes back. A null request is ignored and nothing happens.
 */
package app.feedback

import android.content.Context

import app.provider2.Navigator
import app.web.bridge.BridgeModule
import livechat.feedback.LiveChatFeedbackShowRequest

class FeedbackShowHandler(context: Context, private val provider: Navigator) :
    BridgeModule<LiveChatFeedbackShowRequest, Void>(
        context, LiveChatFeedbackShowRequest::class.java,
        Void::class.java
    ) {
    override fun handle(request: LiveChatFeedbackShowRequest?) {
        if (request != null) {
            if (request.isShow) {
                provider.navigate(request.url)
            } else {
                provider.goBack()
            }
        }
    }

    override fun getActionName(): String = "liveChatFeedbackShow"
}

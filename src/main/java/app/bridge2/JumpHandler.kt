package app.bridge2

import android.content.Context
import app.init.TodoToastHelper
import com.dalveren.web.sdk.bridge.protocol.navigation.JumpRequest
import navigation.JumpBridgeHandler

class JumpHandler(context: Context) : JumpBridgeHandler(context) {

    companion object {
    }

    override fun handle(request: JumpRequest?) {
        // A null request still shows the toast, with a null path.
        TodoToastHelper.showTodo("bridge.jump", "request: ${request?.path}")
    }
}

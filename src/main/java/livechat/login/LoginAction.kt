/*
 * Bridge action "login": a user who is already logged in gets StatusWrapper(1) at once. Otherwise
 * the provider's login flow starts, which needs an Activity context and a non-null request.
 */
package livechat.login

import android.app.Activity
import android.content.Context
import app.auth3.LoginAuthenticator
import app.result.StatusWrapper
import app.web.bridge.BridgeModule
import app.login.LoginRequest

class LoginAction(context: Context, private val provider: LoginAuthenticator) : BridgeModule<LoginRequest, StatusWrapper>(context, LoginRequest::class.java, StatusWrapper::class.java) {
    override fun getActionName(): String {
        return "login"
    }

    override fun handle(request: LoginRequest?) {
        if (provider.isLoggedIn()) {
            respond(StatusWrapper(1))
        } else {
            // A non-Activity context or a null request sends no response at all.
            val activity = context as? Activity
            if (activity != null && request != null) {
                provider.login(activity, request)
            }
        }
    }
}

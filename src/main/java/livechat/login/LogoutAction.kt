/*
 * Bridge action "logout", with no request or response data, that asks the provider to log out.
 */
package livechat.login

import android.app.Activity
import android.content.Context
import app.auth3.LoginAuthenticator
import app.web.bridge.BridgeModule

class LogoutAction(context: Context, private val provider: LoginAuthenticator) : BridgeModule<Void, Void>(context, Void::class.java, Void::class.java) {
    override fun getActionName(): String {
        return "logout"
    }

    override fun handle(request: Void?) {
        // Logout runs only when the module was built with an Activity context.
        if (context is Activity) {
            provider.logout()
        }
    }
}

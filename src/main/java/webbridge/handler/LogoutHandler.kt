/*
 * Exposes the bridge method "logout", whose handler broadcasts a logout action to the module's
 * listeners and then may close the hosting activity.
 */
package webbridge.handler

import app.json.holder.WebViewHandler
import com.google.gson.JsonObject
import com.dalveren.tob.acc.ToBWebActivity
import app.bridge.logout.LogoutBridgeHandler
import tob.acc.ToBAccModule

class LogoutHandler : WebBridgeHandler {

    private val activity: ToBWebActivity

    constructor(activity: ToBWebActivity) {
        this.activity = activity
    }

    override fun getName(): String {
        return "logout"
    }

    override fun createHandler(): WebViewHandler<*, *> {
        return object : LogoutBridgeHandler(activity) {
            override fun handle(request: JsonObject?) {
                // A missing request is replaced by an empty JsonObject so listeners always get a
                // non-null payload.
                ToBAccModule.notifyListeners(
                    "TO_B_LOGOUT_ACTION",
                    (request ?: JsonObject())
                )
                // Closing is skipped when disableAutoClose is set.
                if (!ToBAccModule.getConfig().disableAutoClose) {
                    (getContext() as? ToBWebActivity)?.finish()
                }
            }
        }
    }

}

/*
 * Exposes the bridge method "elriVo", whose handler forwards notifications from the page to the
 * module's listeners. A finished login notification is renamed to a login or signup action based
 * on the module's recorded source operation, and may close the hosting activity afterwards.
 */
package webbridge.handler

import app.json.holder.WebViewHandler
import com.google.gson.JsonObject
import com.dalveren.tob.acc.SourceOperation
import com.dalveren.tob.acc.ToBWebActivity
import tob.acc.ToBAccModule
import elrivo.ElriVoHandler as ElriVoBridgeHandler

class ElriVoHandler : WebBridgeHandler {

    private val activity: ToBWebActivity

    constructor(activity: ToBWebActivity) {
        this.activity = activity
    }

    override fun getName(): String {
        return "elriVo"
    }

    override fun createHandler(): WebViewHandler<*, *> {
        return object : ElriVoBridgeHandler(activity) {
            override fun onNotify(type: String, request: JsonObject?) {
                // Notifications without a request body are ignored entirely, so listeners never
                // receive a null payload.
                request?.let {
                    var action = type
                    when (type) {
                        "notifyDidFinishToBLogin" -> {
                            when (ToBAccModule.getSourceOperation()) {
                                SourceOperation.LOGIN, SourceOperation.LOGIN_WITH_OTP -> {
                                    action = "TO_B_LOGIN_ACTION"
                                }
                                SourceOperation.SIGNUP -> {
                                    action = "TO_B_SIGNUP_ACTION"
                                }
                                // For UNDEFINED the action stays "notifyDidFinishToBLogin", the
                                // original type.
                                SourceOperation.UNDEFINED -> {

                                }
                            }
                            ToBAccModule.notifyListeners(action, it)
                            // Listeners are notified before the activity finishes; closing is
                            // skipped when the config sets disableAutoClose or the context is not
                            // a ToBWebActivity.
                            if (!ToBAccModule.getConfig().disableAutoClose) {
                                (getContext() as? ToBWebActivity)?.finish()
                            }
                        }
                        else -> {
                            ToBAccModule.notifyListeners(type, it)
                        }
                    }
                }
            }
        }
    }

}

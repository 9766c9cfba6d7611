/*
 * Exposes the bridge method "configurePage", whose handler sets the web activity's screen
 * orientation from the page's rotation flag.
 */
package webbridge.handler

import android.content.pm.ActivityInfo
import app.json.holder.WebViewHandler
import com.dalveren.tob.acc.ToBWebActivity
import com.dalveren.web.sdk.bridge.protocol.configurepage.ConfigurePageRequest
import webconfig.ConfigurePageHandler as ConfigurePageBridgeHandler

class ConfigurePageHandler : WebBridgeHandler {

    val activity: ToBWebActivity

    constructor(activity: ToBWebActivity) {
        this.activity = activity
    }

    override fun getName(): String {
        return "configurePage"
    }

    override fun createHandler(): WebViewHandler<*, *> {
        return object : ConfigurePageBridgeHandler(activity) {
            override fun handle(request: ConfigurePageRequest?) {
                // A null request or null config changes nothing, leaving the current orientation
                // in place.
                request?.config?.run {
                    // Only the value 1 allows rotation by user preference; any other value, such
                    // as 0 or an unknown flag, locks the screen to portrait.
                    if (enableRotation == 1) {
                        this@ConfigurePageHandler.activity.requestedOrientation =
                            ActivityInfo.SCREEN_ORIENTATION_USER
                    } else {
                        this@ConfigurePageHandler.activity.requestedOrientation =
                            ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                    }
                }
            }
        }
    }

}

package plugin.module

import android.content.Context
import app.web.bridge.BridgeModule
import app.web.version.AppVersionResponse
import plugin.core.PluginConfigProvider

/**
 * Answers the page's version query with the version config its provider gives.
 */
class LocationHandler(context: Context, private val provider: PluginConfigProvider) :
    BridgeModule<Void, AppVersionResponse>(context, Void::class.java, AppVersionResponse::class.java) {

    override fun getActionName(): String = "getAppVersion"

    override fun handle(request: Void?) {
        respond(provider.getConfig())
    }
}

/*
 * Returns the same fixed version response on every call, without reading anything from the
 * network.
 */
package version

import app.web.version.AppVersionResponse
import plugin.core.PluginConfigProvider

class NetworkConfig : PluginConfigProvider {
    override fun getConfig(): AppVersionResponse {
        return AppVersionResponse(rn_increment_version = 1, rn_version_name = "0.0.1")
    }
}

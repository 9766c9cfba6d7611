/*
 * Supplies an AppVersionResponse on demand, used through BasePlugin's provider.
 */
package plugin.core

import app.web.version.AppVersionResponse

interface PluginConfigProvider {
    fun getConfig(): AppVersionResponse
}

/*
 * Adds no members; BasePlugin receives the PluginConfigProvider and supplies all behavior.
 */
package app.provider3

import plugin.core.BasePlugin
import plugin.core.PluginConfigProvider

class ProviderAdapterC(config: PluginConfigProvider) : BasePlugin(config) {

}

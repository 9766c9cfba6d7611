package app.provider

import android.content.Context
import app.web.bridge.BridgePackage
import bridge.provider.TokenBridgeAddon
import bridge.provider.TokenProvider

/**
 * The page's live-chat token request (TokenBridgeAddon's task). The live chat's initializer adds every package through createModules.
 */
class TokenAdapter(provider: TokenProvider) : TokenBridgeAddon(provider) {
    fun createModules(context: Context?): BridgePackage = createPlugins(context)
}

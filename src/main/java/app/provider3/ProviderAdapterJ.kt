package app.provider3

import bridge.provider.TokenBridgeAddon
import bridge.provider.TokenProvider

/**
 * Adds no members; TokenBridgeAddon receives resultExtractor and supplies all behavior.
 */
class ProviderAdapterJ(resultExtractor: TokenProvider) : TokenBridgeAddon(resultExtractor) {

}

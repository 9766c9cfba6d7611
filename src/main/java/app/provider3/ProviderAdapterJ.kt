package app.provider3

import bridge.provider.BridgeModule
import bridge.provider.TokenProvider

/**
 * Adds no members; BridgeModule receives resultExtractor and supplies all behavior.
 */
class ProviderAdapterJ(resultExtractor: TokenProvider) : BridgeModule(resultExtractor) {

}

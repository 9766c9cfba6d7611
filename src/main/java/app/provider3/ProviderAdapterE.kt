/*
 * Adds no members; ProviderBackedSource receives the CacheWriter and supplies all behavior.
 */
package app.provider3

import app.provider.CacheWriter
import app.provider.ProviderBackedSource

class ProviderAdapterE(provider: CacheWriter) : ProviderBackedSource(provider) {

}

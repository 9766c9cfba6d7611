/*
 * Adds no members; ModuleProvider receives the ModuleLoader and supplies all behavior.
 */
package app.provider3

import app.modules2.ModuleLoader
import app.modules2.ModuleProvider

class ProviderAdapterM(newContextFactory: ModuleLoader) : ModuleProvider(newContextFactory) {

}

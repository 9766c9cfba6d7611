/*
 * Adds no members; ModuleProvider receives the ModuleCreator and supplies all behavior.
 */
package app.provider3

import app.module.ModuleCreator
import app.module.ModuleProvider

class ProviderAdapterD(callback: ModuleCreator) : ModuleProvider(callback) {

}

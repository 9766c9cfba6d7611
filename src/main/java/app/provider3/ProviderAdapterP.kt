/*
 * Adds no members and takes no arguments; ModuleFactory supplies all behavior.
 */
package app.provider3

import app.module2.ModuleFactory

class ProviderAdapterP : ModuleFactory() {

}

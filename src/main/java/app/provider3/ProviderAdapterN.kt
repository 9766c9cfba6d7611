/*
 * Adds no members; ModuleHost receives the ResultCallback and supplies all behavior.
 */
package app.provider3

import feed.ModuleHost
import feed.ResultCallback

class ProviderAdapterN(callback: ResultCallback) : ModuleHost(callback) {

}

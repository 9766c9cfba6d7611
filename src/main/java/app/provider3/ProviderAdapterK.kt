/*
 * Adds no members; NavigationModule receives the Navigator and supplies all behavior.
 */
package app.provider3

import app.web.navigation2.NavigationModule
import app.web.navigation2.Navigator

class ProviderAdapterK(resultExtractor: Navigator) : NavigationModule(resultExtractor) {

}

/*
 * Adds no members; ProviderModule receives the Navigator and supplies all behavior.
 */
package app.provider3

import app.provider2.Navigator
import app.provider2.ProviderModule

class ProviderAdapterI(activity: Navigator) : ProviderModule(activity) {

}

/*
 * Adds no members; ActivityModuleProvider receives the ActivityResultHandler and supplies all of
 * its behavior.
 */
package app.provider3

import app.activitymodule.ActivityModuleProvider
import app.activitymodule.ActivityResultHandler

class ProviderAdapterL(activityResultHandler: ActivityResultHandler) : ActivityModuleProvider(activityResultHandler) {

}

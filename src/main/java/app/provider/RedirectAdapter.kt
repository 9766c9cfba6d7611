package app.provider

import app.activitymodule.ActivityModuleProvider
import app.activitymodule.ActivityResultHandler

/**
 * The page's calls that open screens for a result (ActivityModuleProvider's handler). The live chat's initializer adds every package through createModules.
 */
class RedirectAdapter(provider: ActivityResultHandler) : ActivityModuleProvider(provider)

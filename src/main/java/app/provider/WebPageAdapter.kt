package app.provider

import app.module.ModuleCreator
import app.module.ModuleProvider

/**
 * The page's calls that set up its screen (ModuleProvider's handler). The live chat's initializer adds every package through createModules.
 */
class WebPageAdapter(provider: ModuleCreator) : ModuleProvider(provider)

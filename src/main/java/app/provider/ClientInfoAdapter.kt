package app.provider

import app.modules2.ModuleLoader
import app.modules2.ModuleProvider

/**
 * The page's network-info call (ModuleProvider's handler). The live chat's initializer adds every package through createModules.
 */
class ClientInfoAdapter(provider: ModuleLoader) : ModuleProvider(provider)

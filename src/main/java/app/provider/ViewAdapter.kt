package app.provider

import feed.ModuleHost
import feed.ResultCallback

/**
 * The page's popWebView call (ModuleHost's handler). The live chat's initializer adds every package through createModules.
 */
class ViewAdapter(provider: ResultCallback) : ModuleHost(provider)

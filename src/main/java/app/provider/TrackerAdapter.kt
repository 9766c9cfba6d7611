package app.provider

import app.text2.TextCallback
import app.text2.TextProvider

/**
 * The page's tracking calls (TextProvider's handler). The live chat's initializer adds every package through createModules.
 */
class TrackerAdapter(provider: TextCallback) : TextProvider(provider)

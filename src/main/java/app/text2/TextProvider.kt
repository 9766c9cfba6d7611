/*
 * Builds a BridgePackage from a Context. Its module list is one LanroToEventModule over that
 * context and the wrapped callback, or is empty when the context is null, and each getModules call
 * creates a new module instance.
 */
package app.text2

import android.content.Context
import app.web.bridge.BridgeModule
import app.web.bridge.BridgePackage
import lanroto.LanroToEventModule

/**
 * Wraps one TextCallback and hands it to every LanroToEventModule this provider builds.
 */
abstract class TextProvider constructor(val provider: TextCallback) {
    open fun createModules(context: Context?): BridgePackage {
        return object : BridgePackage {
            override fun getModules(): List<BridgeModule<*, *>> {
                // The anonymous package captures context, so a package built with null always
                // returns an empty list.
                return if (context == null) {
                    emptyList()
                } else {
                    listOf(
                        LanroToEventModule(
                            context, provider
                        ))
                }
            }
        }
    }
}

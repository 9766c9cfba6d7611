package ui

import android.app.Activity
import app.json.holder.HandlerRegistry

/**
 * A set of web-bridge handlers for one screen: createPackages hands the screen's registries to
 * the live chat's pipeline.
 */
abstract class ProviderBase {

    abstract fun getHandlerRegistries(activity: Activity): List<HandlerRegistry>

    fun createPackages(activity: Activity): List<HandlerRegistry> = getHandlerRegistries(activity)
}

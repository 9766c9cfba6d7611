package addon

import android.content.Context
import app.json.holder.HandlerRegistry
import com.facebook.react.ReactPackage

/**
 * One addon of the pay SDK: the web bridge handlers and the React Native package it brings to the
 * host's containers.
 */
interface ActivityRouteHandler {
    fun createModuleProvider(context: Context): HandlerRegistry

    fun createReactPackage(): ReactPackage
}

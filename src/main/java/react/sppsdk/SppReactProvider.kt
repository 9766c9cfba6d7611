/*
 * Implements ActivityRouteHandler by returning a new WebModuleProvider for web-view handlers and a
 * new NativeModulePackage for React Native on each call.
 */
package react.sppsdk

import android.content.Context

import com.facebook.react.ReactPackage

import app.json.holder.HandlerRegistry

import addon.ActivityRouteHandler

class SppReactProvider : ActivityRouteHandler {
    override fun createModuleProvider(context: Context): HandlerRegistry {
        return WebModuleProvider(context)
    }

    override fun createReactPackage(): ReactPackage {
        return NativeModulePackage()
    }
}

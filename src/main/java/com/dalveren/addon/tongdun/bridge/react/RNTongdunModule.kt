/*
 * Gives JavaScript a blackbox result through a promise. getBlackbox registers a listener with the
 * injected ListenerRegistrar against the current activity, and the nested listener resolves the
 * promise when onResult fires. A failed registration also resolves the promise, with an error
 * result rather than a rejection.
 */
package com.dalveren.addon.tongdun.bridge.react

import android.content.Context
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import com.facebook.react.module.annotations.ReactModule
import com.dalveren.react.sdk.bridge.modules.base.PromiseResolver
import app.registry.ListenerRegistrar
import tongdun.ConfigListener
import tongdun.TongdunResult

@ReactModule(name = RNTongdunModule.NAME)
class RNTongdunModule(
    context: ReactApplicationContext,
    private val provider: ListenerRegistrar
) : ReactContextBaseJavaModule(context) {

    companion object {
        const val NAME = "Tongdun"
    }

    // react module name
    override fun getName(): String {
        return NAME
    }

    @ReactMethod
    fun getBlackbox(promise: Promise) {
        val resolver = PromiseResolver<Any?>(promise)
        try {
            // If currentActivity is null, the cast to Context throws, and the catch below turns
            // that into an error result.
            provider.registerBlackboxListener(currentActivity as Context, TongdunResultResolver(resolver))
        } catch (e: Exception) {
            // A null exception message becomes an empty string, so the error factory always gets a
            // String.
            resolver.resolve(TongdunResult.errorFactory.error(e.message ?: ""))
        }
    }

    /**
     * Forwards each TongdunResult to the wrapped promise resolver unchanged.
     */
    private class TongdunResultResolver(private val resolver: PromiseResolver<Any?>) :
        ConfigListener {
        override fun onResult(tongdunResult: TongdunResult) {
            resolver.resolve(tongdunResult)
        }
    }
}

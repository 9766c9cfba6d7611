/*
 * Reports image load information and registers image callbacks through an ImageModuleApi resolved
 * on each call. Outside debug it falls back to a new ImageModuleImpl when neither the Spear loader
 * nor the registry supplies one.
 */
package com.dalveren.luban

import androidx.annotation.Keep
import appstate.AppContextHolder
import com.dalveren.luban.api.image.IImageCallback
import com.dalveren.luban.api.image.ImageModuleApi
import com.dalveren.luban.common.spear.SpearServiceLoader
import image.DefaultImageInfo
import image.ImageModuleImpl
import app.module3.ModuleApiProvider
import app.spear.SpearServiceRegistry

@Keep
class ImageApi : ModuleApiProvider<ImageModuleApi>() {
    @Keep
    override fun api(): ImageModuleApi {
        // Spear lookup first, then the registered factory; in debug a missing module is an error
        var service: ImageModuleApi? = null
        try {
            // Swallowing loader errors lets the registry factory be tried next.
            service = SpearServiceLoader.getService(ImageModuleApi::class.java)
        } catch (e: Throwable) {
        }
        if (service == null) {
            if (AppContextHolder.isDebug) {
                // Debug builds throw when the factory is missing or returns something other than
                // an ImageModuleApi.
                val factory = SpearServiceRegistry.factories[ImageModuleApi::class.java] as (() -> Any?)?
                service = factory?.invoke() as? ImageModuleApi
                    ?: throw RuntimeException(
                        "get " + ImageModuleApi::class.java.name +
                            " before init, please check your init logic, and ensure deploy by reflect in SpearCollector"
                    )
            } else {
                service = try {
                    val factory = SpearServiceRegistry.factories[ImageModuleApi::class.java] as (() -> Any?)?
                    factory?.invoke() as? ImageModuleApi
                } catch (e: Throwable) {
                    null
                }
            }
        }
        // With this fallback, each report or registration goes to its own new instance.
        return service ?: ImageModuleImpl()
    }

    @Keep
    fun report(data: DefaultImageInfo) {
        api().report(data)
    }

    @Keep
    fun registerImageCallback(callback: IImageCallback) {
        // When getImageObserver() returns null, the callback is dropped without any signal to the
        // caller.
        api().getImageObserver()?.addListener(callback)
    }
}

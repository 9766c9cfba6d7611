/*
 * Starts and stops FPS measurement scenes by resolving an FpsModuleApi on every call. It tries the
 * Spear loader, then the registry factory, then a new FpsModuleImpl, and debug builds throw when
 * both lookups fail.
 */
package com.dalveren.luban

import androidx.annotation.Keep
import appstate.AppContextHolder
import com.dalveren.luban.api.fps.FpsModuleApi
import com.dalveren.luban.common.spear.SpearServiceLoader
import app.fps.FpsModuleImpl
import app.module3.ModuleApiProvider
import app.spear.SpearServiceRegistry

@Keep
class FpsApi : ModuleApiProvider<FpsModuleApi>() {
    @Keep
    override fun api(): FpsModuleApi {
        // Spear lookup first, then the registered factory; in debug a missing module is an error
        var service: FpsModuleApi? = null
        try {
            // Loader failures are swallowed so the registry is still consulted.
            service = SpearServiceLoader.getService(FpsModuleApi::class.java)
        } catch (e: Throwable) {
        }
        if (service == null) {
            if (AppContextHolder.isDebug) {
                val factory = SpearServiceRegistry.factories[FpsModuleApi::class.java] as (() -> Any?)?
                service = factory?.invoke() as? FpsModuleApi
                    ?: throw RuntimeException(
                        "get " + FpsModuleApi::class.java.name +
                            " before init, please check your init logic, and ensure deploy by reflect in SpearCollector"
                    )
            } else {
                // Outside debug, factory errors and wrong return types both end as null here.
                service = try {
                    val factory = SpearServiceRegistry.factories[FpsModuleApi::class.java] as (() -> Any?)?
                    factory?.invoke() as? FpsModuleApi
                } catch (e: Throwable) {
                    null
                }
            }
        }
        // A new FpsModuleImpl is built per call when no module is found, so startScene and
        // stopScene then reach two different instances.
        return service ?: FpsModuleImpl()
    }

    @Keep
    fun startScene(scenario: String) {
        api().startScene(scenario)
    }

    @Keep
    fun stopScene(scenario: String) {
        api().stopScene(scenario)
    }
}

/*
 * Exposes the custom-event module: api() resolves a CustomModuleApi and newEvent asks it for a
 * MetricEvent, which may be null. Nothing is cached, so the lookup runs on every call.
 */
package com.dalveren.luban

import androidx.annotation.Keep
import appstate.AppContextHolder
import com.dalveren.luban.api.custom.CustomModuleApi
import com.dalveren.luban.common.spear.SpearServiceLoader
import app.event.LubanCustomModule
import app.event.MetricEvent
import app.module3.ModuleApiProvider
import app.spear.SpearServiceRegistry

@Keep
class CustomEventApi : ModuleApiProvider<CustomModuleApi>() {
    override fun api(): CustomModuleApi {
        // Spear lookup first, then the registered factory; in debug a missing module is an error
        var service: CustomModuleApi? = null
        // Any failure of the Spear lookup is ignored so the registry can still be tried.
        try {
            service = SpearServiceLoader.getService(CustomModuleApi::class.java)
        } catch (e: Throwable) {
        }
        if (service == null) {
            if (AppContextHolder.isDebug) {
                // In debug, a missing factory, a factory returning another type or a registry
                // entry that is not a function makes this call fail.
                val factory = SpearServiceRegistry.factories[CustomModuleApi::class.java] as (() -> Any?)?
                service = factory?.invoke() as? CustomModuleApi
                    ?: throw RuntimeException(
                        "get " + CustomModuleApi::class.java.name +
                            " before init, please check your init logic, and ensure deploy by reflect in SpearCollector"
                    )
            } else {
                // Outside debug, any factory error becomes null, which leads to the
                // LubanCustomModule fallback.
                service = try {
                    val factory = SpearServiceRegistry.factories[CustomModuleApi::class.java] as (() -> Any?)?
                    factory?.invoke() as? CustomModuleApi
                } catch (e: Throwable) {
                    null
                }
            }
        }
        // In debug this fallback is never reached, since service is either non-null or an
        // exception was thrown.
        return service ?: LubanCustomModule()
    }

    @Keep
    fun newEvent(eventType: Int): MetricEvent? {
        return api().newEvent(eventType)
    }
}

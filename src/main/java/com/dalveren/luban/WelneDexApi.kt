package com.dalveren.luban

import androidx.annotation.Keep
import app.module3.ModuleApiProvider
import app.spear.SpearServiceRegistry
import app.welnedex.NoopWelneDexModule
import appstate.AppContextHolder
import com.dalveren.luban.api.welnedex.WelneDexModuleApi
import com.dalveren.luban.common.spear.SpearServiceLoader

@Keep
class WelneDexApi : ModuleApiProvider<WelneDexModuleApi>() {
    /**
     * Spear lookup first, then the registered factory; in debug a missing module is an error,
     * otherwise NoopWelneDexModule stands in.
     */
    @Keep
    override fun api(): WelneDexModuleApi {
        val service = try {
            SpearServiceLoader.getService(WelneDexModuleApi::class.java)
        } catch (e: Throwable) {
            null
        } ?: if (AppContextHolder.isDebug) {
            SpearServiceRegistry.factories[WelneDexModuleApi::class.java]?.invoke() as? WelneDexModuleApi
                ?: throw RuntimeException("get " + WelneDexModuleApi::class.java.name + " before init, please check your init logic, and ensure deploy by reflect in SpearCollector")
        } else {
            try {
                SpearServiceRegistry.factories[WelneDexModuleApi::class.java]?.invoke() as? WelneDexModuleApi
            } catch (e: Throwable) {
                null
            }
        }
        return service ?: NoopWelneDexModule()
    }
}

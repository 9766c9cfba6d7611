package app.module3

import androidx.annotation.Keep
import app.spear.SpearServiceRegistry
import luban.logtask.LogTaskModule
import appstate.AppContextHolder
import com.dalveren.luban.api.aptlog.AptLogModuleApi
import com.dalveren.luban.common.spear.SpearServiceLoader

@Keep
class AptLogModuleProvider : ModuleApiProvider<AptLogModuleApi>() {
    /**
     * Spear lookup first, then the registered factory; in debug a missing module is an error,
     * otherwise the no-op LogTaskModule stands in.
     */
    @Keep
    override fun api(): AptLogModuleApi {
        val service = try {
            SpearServiceLoader.getService(AptLogModuleApi::class.java)
        } catch (e: Throwable) {
            null
        } ?: if (AppContextHolder.isDebug) {
            SpearServiceRegistry.factories[AptLogModuleApi::class.java]?.invoke() as? AptLogModuleApi
                ?: throw RuntimeException("get " + AptLogModuleApi::class.java.name + " before init, please check your init logic, and ensure deploy by reflect in SpearCollector")
        } else {
            try {
                SpearServiceRegistry.factories[AptLogModuleApi::class.java]?.invoke() as? AptLogModuleApi
            } catch (e: Throwable) {
                null
            }
        }
        return service ?: LogTaskModule()
    }
}

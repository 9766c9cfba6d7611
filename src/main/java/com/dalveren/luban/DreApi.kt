/*
 * Reports DRE data through two separately resolved modules. collectAndReport goes to the
 * CyviVexModuleApi from api(), and reportDreVersionInfo goes to the DenominatorReportModuleApi
 * from the private api2(). Both lookups try the Spear service loader, then the registry factory,
 * then a built-in fallback, and debug builds throw when the first two come up empty. Neither
 * result is cached between calls.
 */
package com.dalveren.luban

import androidx.annotation.Keep
import appstate.AppContextHolder
import com.dalveren.luban.api.denominatorreport.DenominatorReportModuleApi
import com.dalveren.luban.api.denominatorreport.DreDenominatorType
import com.dalveren.luban.api.cyvivex.CyviVexModuleApi
import com.dalveren.luban.common.spear.SpearServiceLoader
import cyvivex.NoopCyviVexModule
import app.module3.ModuleApiProvider
import app.report.DenominatorReportImpl
import app.spear.SpearServiceRegistry

@Keep
class DreApi : ModuleApiProvider<CyviVexModuleApi>() {
    /**
     * Resolved again on each call. Outside debug it falls back to NoopCyviVexModule, so reports
     * are silently dropped when no module is registered.
     */
    @Keep
    override fun api(): CyviVexModuleApi {
        // Spear lookup first, then the registered factory; in debug a missing module is an error
        var service: CyviVexModuleApi? = null
        // Throwables from the loader are swallowed so the registry factory is still tried.
        try {
            service = SpearServiceLoader.getService(CyviVexModuleApi::class.java)
        } catch (e: Throwable) {
        }
        if (service == null) {
            if (AppContextHolder.isDebug) {
                // Because of the unchecked cast, a registry entry that is not a function fails
                // with a ClassCastException in debug, while outside debug the try below absorbs
                // it.
                val factory = SpearServiceRegistry.factories[CyviVexModuleApi::class.java] as (() -> Any?)?
                service = factory?.invoke() as? CyviVexModuleApi
                    ?: throw RuntimeException(
                        "get " + CyviVexModuleApi::class.java.name +
                            " before init, please check your init logic, and ensure deploy by reflect in SpearCollector"
                    )
            } else {
                service = try {
                    val factory = SpearServiceRegistry.factories[CyviVexModuleApi::class.java] as (() -> Any?)?
                    factory?.invoke() as? CyviVexModuleApi
                } catch (e: Throwable) {
                    null
                }
            }
        }
        return service ?: NoopCyviVexModule()
    }

    /**
     * Mirrors api() for DenominatorReportModuleApi. It is private, so the provider's public api()
     * exposes only the CyviVex module.
     */
    private fun api2(): DenominatorReportModuleApi {
        // Spear lookup first, then the registered factory; in debug a missing module is an error
        var service: DenominatorReportModuleApi? = null
        try {
            service = SpearServiceLoader.getService(DenominatorReportModuleApi::class.java)
        } catch (e: Throwable) {
        }
        if (service == null) {
            if (AppContextHolder.isDebug) {
                // In debug, a missing factory or one returning another type throws, so
                // DenominatorReportImpl is only reached outside debug.
                val factory =
                    SpearServiceRegistry.factories[DenominatorReportModuleApi::class.java] as (() -> Any?)?
                service = factory?.invoke() as? DenominatorReportModuleApi
                    ?: throw RuntimeException(
                        "get " + DenominatorReportModuleApi::class.java.name +
                            " before init, please check your init logic, and ensure deploy by reflect in SpearCollector"
                    )
            } else {
                service = try {
                    val factory =
                        SpearServiceRegistry.factories[DenominatorReportModuleApi::class.java] as (() -> Any?)?
                    factory?.invoke() as? DenominatorReportModuleApi
                } catch (e: Throwable) {
                    null
                }
            }
        }
        return service ?: DenominatorReportImpl()
    }

    @Keep
    fun collectAndReport(
        cyviVexData: String,
        dreBundleVersion: String,
        dreBundleName: String,
        dreEngineVersion: String
    ) {
        // Resolves the module on each report, so every call repeats the full lookup.
        api().collectAndReport(cyviVexData, dreBundleVersion, dreBundleName, dreEngineVersion)
    }

    @Keep
    fun reportDreVersionInfo(
        dreBundleVersion: String,
        dreBundleName: String,
        dreEngineVersion: String,
        reportSource: Int = DreDenominatorType.DRE_INIT.value
    ) {
        // Callers that omit reportSource pass DreDenominatorType.DRE_INIT.value.
        api2().reportDreVersionInfo(dreBundleVersion, dreBundleName, dreEngineVersion, reportSource)
    }
}

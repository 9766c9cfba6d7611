/*
 * Resolves the ANR and native-crash module APIs and exposes two test entry points that call into
 * them. Each getter first asks SpearServiceLoader and treats any Throwable there as "no service".
 * It then invokes the factory stored under the interface class in SpearServiceRegistry.factories.
 * When AppContextHolder.isDebug is true, a missing factory or a result of the wrong type throws a
 * RuntimeException. In other builds every failure is swallowed and a default implementation is
 * returned, so both getters always give callers a non-null object.
 */
package com.dalveren.luban

import androidx.annotation.Keep
import app.anr2.NoopAnrModule
import appstate.AppContextHolder
import app.module3.ModuleApiProvider
import app.nativecrash2.NativeCrashModuleImpl
import app.spear.SpearServiceRegistry
import com.dalveren.luban.api.anr.AnrModuleApi
import com.dalveren.luban.api.nativecrash.NativeCrashModuleApi
import com.dalveren.luban.common.spear.SpearServiceLoader

class TestApi : ModuleApiProvider<Any>() {
    fun getAnrModuleApi(): AnrModuleApi {
        // Any Throwable from the loader, not only a missing service, becomes null, so the registry
        // lookup runs next.
        var api: AnrModuleApi? = try {
            SpearServiceLoader.getService(AnrModuleApi::class.java)
        } catch (e: Throwable) {
            null
        }
        if (api == null) {
            // In debug builds a missing module is an init error; otherwise fall back silently
            api = if (AppContextHolder.isDebug) {
                // The factory call is not guarded here, so an exception it throws propagates. A
                // null factory, or a result that fails the as? cast, ends in the RuntimeException
                // below.
                SpearServiceRegistry.factories[AnrModuleApi::class.java]?.invoke() as? AnrModuleApi
                    ?: throw RuntimeException(
                        "get ${AnrModuleApi::class.java.name} before init, please check your init logic, and ensure deploy by reflect in SpearCollector"
                    )
            } else {
                // Outside debug, the same lookup is wrapped so that a failing factory yields null
                // instead of an exception.
                try {
                    SpearServiceRegistry.factories[AnrModuleApi::class.java]?.invoke() as? AnrModuleApi
                } catch (e: Throwable) {
                    null
                }
            }
        }
        // The last fallback keeps the return non-null even when both lookups fail.
        return api ?: NoopAnrModule()
    }

    /**
     * Same three-step lookup as getAnrModuleApi, with NativeCrashModuleImpl as the last resort.
     */
    fun getNativeCrashModuleApi(): NativeCrashModuleApi {
        var api: NativeCrashModuleApi? = try {
            SpearServiceLoader.getService(NativeCrashModuleApi::class.java)
        } catch (e: Throwable) {
            null
        }
        if (api == null) {
            // In debug builds a missing module is an init error; otherwise fall back silently
            api = if (AppContextHolder.isDebug) {
                SpearServiceRegistry.factories[NativeCrashModuleApi::class.java]?.invoke() as? NativeCrashModuleApi
                    ?: throw RuntimeException(
                        "get ${NativeCrashModuleApi::class.java.name} before init, please check your init logic, and ensure deploy by reflect in SpearCollector"
                    )
            } else {
                try {
                    SpearServiceRegistry.factories[NativeCrashModuleApi::class.java]?.invoke() as? NativeCrashModuleApi
                } catch (e: Throwable) {
                    null
                }
            }
        }
        return api ?: NativeCrashModuleImpl()
    }

    @Keep
    fun testDumpAnrTrace(path: String?, suffix: String) =
        getAnrModuleApi().dumpAnrTrace(path, suffix)

    @Keep
    fun testNativeCrash() = getNativeCrashModuleApi().testNativeCrash()

    override fun api(): Any = throw RuntimeException("Not yet implemented")
}

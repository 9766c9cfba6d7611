/*
 * Lazily resolves the UIModuleApi service once. It tries SpearServiceLoader first and falls back
 * to invoking the factory registered in SpearServiceRegistry.
 */
package com.dalveren.luban.common.debugwindow

import appstate.AppContextHolder
import com.dalveren.luban.api.ui.UIModuleApi
import com.dalveren.luban.common.spear.SpearServiceLoader
import app.spear.SpearServiceRegistry
import com.dalveren.android.foody.kit.common.LazyFactory

object DebugView {
    val instance get() = this
    /**
     * If no factory is found in a debug build, resolving the api throws. In a release build any
     * failure yields null, so callers must handle a null api.
     */
    val api: UIModuleApi? by LazyFactory.create {
        val registry = SpearServiceRegistry
        // Loader exceptions are swallowed so that the registry fallback still runs.
        val service: UIModuleApi? = try {
            SpearServiceLoader.get(UIModuleApi::class.java)
        } catch (t: Throwable) {
            null
        }
        if (service != null) {
            service
        } else if (AppContextHolder.isDebug) {
            // 调试模式下未初始化时直接抛出，便于发现初始化顺序问题
            registry.factories[UIModuleApi::class.java]?.invoke() as? UIModuleApi
                ?: throw RuntimeException("get ${UIModuleApi::class.java.name} before init, please check your init logic, and ensure deploy by reflect in SpearCollector")
        } else {
            try {
                registry.factories[UIModuleApi::class.java]?.invoke() as? UIModuleApi
            } catch (t: Throwable) {
                null
            }
        }
    }
}

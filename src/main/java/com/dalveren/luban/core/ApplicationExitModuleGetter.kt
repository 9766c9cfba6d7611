/*
 * Resolves ApplicationExitModuleApi in two steps: first SpearServiceLoader, then the factory kept
 * for that class in SpearServiceRegistry.factories.
 */
package com.dalveren.luban.core

import com.dalveren.luban.api.applicationexit.ApplicationExitModuleApi
import com.dalveren.luban.common.spear.SpearServiceLoader
import appstate.AppContextHolder
import app.spear.SpearServiceRegistry

internal object ApplicationExitModuleGetter : () -> ApplicationExitModuleApi? {
  override fun invoke() : ApplicationExitModuleApi? {
    val registry = SpearServiceRegistry

    // Loader failures are swallowed so that the registry fallback still gets a chance.
    val service = try {
      SpearServiceLoader.getService(ApplicationExitModuleApi::class.java)
    } catch (_: Throwable) {
      null
    }
    if (service != null) {
      return service
    }

    // With the flag set, a missing factory or a result of another type throws. Errors thrown by
    // the factory itself are not caught.
    if (AppContextHolder.defaultFlag) {
      return (registry.factories[ApplicationExitModuleApi::class.java] as (() -> Any?)?)?.invoke()?.let {
        it as? ApplicationExitModuleApi
      } ?: throw RuntimeException("get ${ApplicationExitModuleApi::class.java.name} before init, please check your init logic, and ensure deploy by reflect in SpearCollector")
    }

    // With the flag clear, every failure becomes null, including a stored value that fails the
    // function cast.
    return try {
      (registry.factories[ApplicationExitModuleApi::class.java] as (() -> Any?)?)?.invoke()?.let {
        it as? ApplicationExitModuleApi
      }
    } catch (_: Throwable) {
      null
    }
  }
}

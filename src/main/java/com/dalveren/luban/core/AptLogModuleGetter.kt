/*
 * Returns the AptLogModuleApi from SpearServiceLoader when one is available. Otherwise it builds
 * one with the factory mapped to AptLogModuleApi in SpearServiceRegistry.factories, and on failure
 * throws or returns null depending on AppContextHolder.defaultFlag.
 */
package com.dalveren.luban.core

import com.dalveren.luban.api.aptlog.AptLogModuleApi
import com.dalveren.luban.common.spear.SpearServiceLoader
import appstate.AppContextHolder
import app.spear.SpearServiceRegistry

internal object AptLogModuleGetter : () -> AptLogModuleApi? {
  override fun invoke(): AptLogModuleApi? {
    val registry = SpearServiceRegistry

    val service = try {
      SpearServiceLoader.getService(AptLogModuleApi::class.java)
    } catch (_: Throwable) {
      null
    }
    if (service != null) {
      return service
    }

    // 标志开启时，取不到实例即抛出异常
    if (AppContextHolder.defaultFlag) {
      // as? turns a factory result of the wrong type into null, which then hits the elvis throw.
      return (registry.factories[AptLogModuleApi::class.java] as (() -> Any?)?)?.invoke()?.let {
        it as? AptLogModuleApi
      } ?: throw RuntimeException("get ${AptLogModuleApi::class.java.name} before init, please check your init logic, and ensure deploy by reflect in SpearCollector")
    }

    // Catching Throwable here also covers a stored value that fails the function cast.
    return try {
      (registry.factories[AptLogModuleApi::class.java] as (() -> Any?)?)?.invoke()?.let {
        it as? AptLogModuleApi
      }
    } catch (_: Throwable) {
      null
    }
  }


}

/*
 * Resolves AnrModuleApi, first through SpearServiceLoader, then through the factory stored for
 * that class in SpearServiceRegistry.factories. AppContextHolder.defaultFlag decides whether a
 * miss throws or returns null.
 */
package com.dalveren.luban.core

import com.dalveren.luban.api.anr.AnrModuleApi
import com.dalveren.luban.common.spear.SpearServiceLoader
import appstate.AppContextHolder
import app.spear.SpearServiceRegistry

internal object AnrModuleGetter : () -> AnrModuleApi? {
  override fun invoke() : AnrModuleApi? {
    val registry = SpearServiceRegistry

    val service = try {
      SpearServiceLoader.getService(AnrModuleApi::class.java)
    } catch (_: Throwable) {
      null
    }
    if (service != null) {
      return service
    }

    // 标志开启时，取不到实例即抛出异常
    if (AppContextHolder.defaultFlag) {
      // Nothing is caught here, so an exception thrown by the factory propagates. A missing key,
      // or a result that is not an AnrModuleApi, reaches the exception.
      return (registry.factories[AnrModuleApi::class.java] as (() -> Any?)?)?.invoke()?.let {
        it as? AnrModuleApi
      } ?: throw RuntimeException("get ${AnrModuleApi::class.java.name} before init, please check your init logic, and ensure deploy by reflect in SpearCollector")
    }

    return try {
      (registry.factories[AnrModuleApi::class.java] as (() -> Any?)?)?.invoke()?.let {
        it as? AnrModuleApi
      }
    } catch (_: Throwable) {
      null
    }
  }
}

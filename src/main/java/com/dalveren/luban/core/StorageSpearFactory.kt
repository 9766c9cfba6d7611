/*
 * Registers StorageModuleApi, giving SpearReflectHelper the class name and a StorageModuleImpl
 * factory, then resolves it through SpearServiceLoader. If resolution still returns null, it logs
 * a warning and returns a StorageModuleImpl from the same Callable, so the function never yields
 * null.
 */
package com.dalveren.luban.core

import com.dalveren.luban.api.storage.StorageModuleApi
import com.dalveren.luban.base.logger.LLog
import com.dalveren.luban.common.spear.SpearServiceLoader
import java.util.concurrent.Callable
import app.spear.SpearReflectHelper
import app.spear.SpearServiceRegistry
import app.storage.cache.StorageModuleImpl

internal object StorageSpearFactory: () -> Any {

  override fun invoke(): Any {
    val TAG = "SpearHelper"

    val registry = SpearServiceRegistry

    val createStorageModuleImpl = Callable {
      StorageModuleImpl()
    }
    // Runs before getService below, so the lookup happens after registration.
    SpearReflectHelper.registerServiceSafely(
      apiInterface = StorageModuleApi::class.java,
      className = "com.dalveren.luban.module.storage.business.StorageModule",
      defaultFactory = createStorageModuleImpl
    )

    return SpearServiceLoader.getService(StorageModuleApi::class.java)?.also {
      if (LLog.isDebug()) {
        LLog.debug(
          TAG,
          "[fetchSpear] register ${"com.dalveren.luban.module.storage.business.StorageModule"}"
        )
      }
    } ?: run {
      LLog.warn(
        TAG,
        "[fetchSpear] empty after register, return noop"
      )
      createStorageModuleImpl.call()
    }
  }
}

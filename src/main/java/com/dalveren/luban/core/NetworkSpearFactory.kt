/*
 * Registers NetworkModuleApi with SpearReflectHelper, naming the class and passing a
 * NetworkModuleImpl Callable, then returns SpearServiceLoader's instance.
 */
package com.dalveren.luban.core

import com.dalveren.luban.api.network.NetworkModuleApi
import com.dalveren.luban.base.logger.LLog
import com.dalveren.luban.common.spear.SpearServiceLoader
import java.util.concurrent.Callable
import app.network.module.NetworkModuleImpl
import app.spear.SpearReflectHelper
import app.spear.SpearServiceRegistry

internal object NetworkSpearFactory: () -> Any {

  override fun invoke(): Any {
    val TAG = "SpearHelper"

    val registry = SpearServiceRegistry

    // Wrapping the constructor in a Callable lets both registration and the fallback build
    // instances on demand.
    val createNetworkModuleImpl = Callable {
      NetworkModuleImpl()
    }
    SpearReflectHelper.registerServiceSafely(
      apiInterface = NetworkModuleApi::class.java,
      className = "com.dalveren.luban.module.NetworkModule",
      defaultFactory = createNetworkModuleImpl
    )

    // The result is non-null on both branches: either the service itself, or a new
    // NetworkModuleImpl after a warning.
    return SpearServiceLoader.getService(NetworkModuleApi::class.java)?.also {
      if (LLog.isDebug()) {
        LLog.debug(
          TAG,
          "[fetchSpear] register ${"com.dalveren.luban.module.NetworkModule"}"
        )
      }
    } ?: run {
      LLog.warn(
        TAG,
        "[fetchSpear] empty after register, return noop"
      )
      createNetworkModuleImpl.call()
    }
  }
}

/*
 * Registers NativeCrashModuleApi under the class name of its business module, with
 * NativeCrashModuleImpl as the default factory, then fetches it through SpearServiceLoader. The
 * result is the fetched service, or a NativeCrashModuleImpl when the fetch comes back empty.
 */
package com.dalveren.luban.core

import com.dalveren.luban.api.nativecrash.NativeCrashModuleApi
import com.dalveren.luban.base.logger.LLog
import com.dalveren.luban.common.spear.SpearServiceLoader
import java.util.concurrent.Callable
import app.nativecrash2.NativeCrashModuleImpl
import app.spear.SpearReflectHelper
import app.spear.SpearServiceRegistry

internal object NativeCrashSpearFactory: () -> Any {
  override fun invoke(): Any {
    val TAG = "SpearHelper"

    val registry = SpearServiceRegistry

    val createNativeCrashModuleImpl = Callable {
      NativeCrashModuleImpl()
    }
    SpearReflectHelper.registerServiceSafely(
      apiInterface = NativeCrashModuleApi::class.java,
      className = "com.dalveren.luban.module.nativecrash.business.NativeCrashModule",
      defaultFactory = createNativeCrashModuleImpl
    )

    // Registration has already run at this point, so a null here means the loader still has no
    // instance to return.
    return SpearServiceLoader.getService(NativeCrashModuleApi::class.java)?.also {
      if (LLog.isDebug()) {
        LLog.debug(
          TAG,
          "[fetchSpear] register ${"com.dalveren.luban.module.nativecrash.business.NativeCrashModule"}"
        )
      }
    } ?: run {
      LLog.warn(
        TAG,
        "[fetchSpear] empty after register, return noop"
      )
      createNativeCrashModuleImpl.call()
    }
  }
}

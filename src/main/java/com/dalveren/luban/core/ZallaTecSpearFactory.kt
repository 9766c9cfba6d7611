/*
 * Registers ZallaTecModuleApi with SpearReflectHelper and then resolves it through
 * SpearServiceLoader, logging which class name was registered when debug logging is on.
 */
package com.dalveren.luban.core

import com.dalveren.luban.api.zallatec.ZallaTecModuleApi
import com.dalveren.luban.base.logger.LLog
import com.dalveren.luban.common.spear.SpearServiceLoader
import java.util.concurrent.Callable
import zallatec.ZallaTecModuleImpl
import app.spear.SpearReflectHelper
import app.spear.SpearServiceRegistry

/**
 * Resolves ZallaTecModuleApi. The return is always non-null.
 */
internal object ZallaTecSpearFactory: () -> Any {
  /**
   * Each call repeats both registration and lookup, since this object keeps no state to cache a
   * result.
   */
  override fun invoke(): Any {
    val TAG = "SpearHelper"

    val registry = SpearServiceRegistry

    // Kept as a Callable so that the fallback below can build the same type on demand.
    val createZallaTecModuleImpl = Callable {
      ZallaTecModuleImpl()
    }
    // The className string is passed with ZallaTecModuleImpl as the default factory.
    SpearReflectHelper.registerServiceSafely(
      apiInterface = ZallaTecModuleApi::class.java,
      className = "com.dalveren.luban.module.zallatec.business.ZallaTecModule",
      defaultFactory = createZallaTecModuleImpl
    )

    // On an empty lookup, the warning is logged and the Callable is invoked directly, giving a new
    // ZallaTecModuleImpl.
    return SpearServiceLoader.getService(ZallaTecModuleApi::class.java)?.also {
      if (LLog.isDebug()) {
        LLog.debug(
          TAG,
          "[fetchSpear] register ${"com.dalveren.luban.module.zallatec.business.ZallaTecModule"}"
        )
      }
    } ?: run {
      LLog.warn(
        TAG,
        "[fetchSpear] empty after register, return noop"
      )
      createZallaTecModuleImpl.call()
    }
  }
}

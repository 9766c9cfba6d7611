/*
 * Registers DenominatorReportModuleApi with SpearReflectHelper and then asks SpearServiceLoader
 * for it. The lookup comes second so that it can see the registration. DenominatorReportImpl,
 * built by a Callable, serves both as the default factory given to registration and as the
 * fallback returned when the lookup is empty.
 */
package com.dalveren.luban.core

import com.dalveren.luban.api.denominatorreport.DenominatorReportModuleApi
import com.dalveren.luban.base.logger.LLog
import com.dalveren.luban.common.spear.SpearServiceLoader
import java.util.concurrent.Callable
import app.report.DenominatorReportImpl
import app.spear.SpearReflectHelper
import app.spear.SpearServiceRegistry

internal object DenominatorReportSpearFactory: () -> Any {

  override fun invoke(): Any {
    val TAG = "SpearHelper"

    val registry = SpearServiceRegistry

    val createDenominatorReportImpl = Callable {
      DenominatorReportImpl()
    }
    SpearReflectHelper.registerServiceSafely(
      apiInterface = DenominatorReportModuleApi::class.java,
      className = "com.dalveren.luban.module.denominatorreport.business.DenominatorReportModule",
      defaultFactory = createDenominatorReportImpl
    )

    // A found service is returned as is. The debug line only names the class string that was
    // offered.
    return SpearServiceLoader.getService(DenominatorReportModuleApi::class.java)?.also {
      if (LLog.isDebug()) {
        LLog.debug(
          TAG,
          "[fetchSpear] register ${"com.dalveren.luban.module.denominatorreport.business.DenominatorReportModule"}"
        )
      }
    } ?: run {
      LLog.warn(
        TAG,
        "[fetchSpear] empty after register, return noop"
      )
      createDenominatorReportImpl.call()
    }
  }
}

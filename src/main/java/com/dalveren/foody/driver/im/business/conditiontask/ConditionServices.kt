/*
 * Exposes one lazily built IMConditionTaskService over an IMRequestAdapter, plus a live
 * network-connectivity check against the app context.
 */
package com.dalveren.foody.driver.im.business.conditiontask

import app.network5.ConnectivityChecker
import appstate.AppContextHolder
import com.dalveren.android.foody.kit.common.LazyFactory

internal object ConditionServices {
    val instance get() = this

  val imService by LazyFactory.create {
    IMConditionTaskService(IMRequestAdapter())
  }

  /** Whether the device has a network connection now. */
  val isNetworkConnected: Boolean
    get() = ConnectivityChecker.isNetworkConnected(AppContextHolder.getContext())
}

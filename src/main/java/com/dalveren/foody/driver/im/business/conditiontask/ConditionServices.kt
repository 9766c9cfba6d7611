package com.dalveren.foody.driver.im.business.conditiontask

import com.dalveren.android.foody.kit.common.LazyFactory

internal object ConditionServices {
    val instance get() = this

  /**
   * ConditionTaskServiceInitTask.init adds its callback to this service.
   */
  val imService by LazyFactory.create {
    IMConditionTaskService(IMRequestAdapter())
  }
}

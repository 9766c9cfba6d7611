/*
 * Sets up the condition task service and reacts to login changes. init must run first: it
 * registers a numeric user-id provider, waits for network and adds the IM callback. onLoginUpdates
 * then re-dispatches tasks on the main thread whenever the current user id differs from the stored
 * one.
 */
package com.dalveren.foody.driver.im.business.conditiontask

import com.dalveren.foody.driver.conditiontask.internal.ConditionTaskServiceConfig
import com.dalveren.foody.driver.conditiontask.internal.utils.launchOnMain
import com.dalveren.foody.driver.im.ChatContext

import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

internal object ConditionTaskServiceInitTask {

  private var userId: String = ""
  private val loginMutex = Mutex()

  fun init() {
    ConditionTaskServiceConfig
      .withProvider {
        ChatContext.getUserIdProvider().invoke().toLong().toString()
      }.waitForNetwork()

    ConditionServices.imService.addCallback(
      ImTaskCallback()
    )
  }

  /**
   * 处理登录更新
   */
  fun onLoginUpdates() {
    launchOnMain {
      // The mutex keeps the compare-and-update of userId atomic when login updates overlap.
      loginMutex.withLock {
        val newUserId = ChatContext.getUserIdProvider()().toLong().toString()
        if (userId != newUserId) {
          ChatContext.getLogger().log(null, "ConditionTaskServiceInitTask() >> login user changed, listen DB updates")
          ConditionTaskServiceConfig.dispatchTasks()
          userId = newUserId
        }
      }
    }
  }
}

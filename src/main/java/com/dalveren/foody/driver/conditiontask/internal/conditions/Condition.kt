/*
 * Conditions a task can wait on, each bound to one wait object.
 */
package com.dalveren.foody.driver.conditiontask.internal.conditions

import network3.NetworkCondition

enum class Condition(internal val value: AbsWaitCondition) {
    NETWORK(NetworkCondition())
}

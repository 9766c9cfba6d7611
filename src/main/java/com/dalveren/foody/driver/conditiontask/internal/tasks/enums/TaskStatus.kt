package com.dalveren.foody.driver.conditiontask.internal.tasks.enums

/**
 * Where a task stands; WAITING and PROCESSING are the unfinished states picked up again later.
 */
enum class TaskStatus {
    WAITING,
    PROCESSING,
    SUCCEED,
    FAILED,
    CANCELED
}

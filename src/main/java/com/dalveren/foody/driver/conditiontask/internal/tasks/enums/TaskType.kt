package com.dalveren.foody.driver.conditiontask.internal.tasks.enums

/**
 * PERSIST tasks are picked up again after a restart or a user change; RUNTIME tasks are not.
 */
enum class TaskType {
    PERSIST,
    RUNTIME
}

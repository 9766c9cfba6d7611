package com.dalveren.foody.driver.conditiontask.internal.tasks

/**
 * What a task works on is gone; the task fails at once instead of being retried.
 */
class TaskNotFoundException(msg: String) : Exception(msg)

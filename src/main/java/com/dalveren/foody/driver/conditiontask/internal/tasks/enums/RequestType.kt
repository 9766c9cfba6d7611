package com.dalveren.foody.driver.conditiontask.internal.tasks.enums

/**
 * How a task's request goes out.
 */
enum class RequestType {
    GET,
    POST,
    WS
}

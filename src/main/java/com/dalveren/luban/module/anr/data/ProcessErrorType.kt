package com.dalveren.luban.module.anr.data

/** What the system's process error state said at an ANR, as the portal event's number. */
enum class ProcessErrorType(val value: Int) {
    NULL(0),
    NOT_FOUND(1),
    IS_FOUND(2),
}

package com.dalveren.luban.module.anr.data

/** Whether the main thread's message queue was found blocked at an ANR, as the portal event's number. */
enum class MainThreadType(val value: Int) {
    NOT_FOUND(0),
    IS_BLOCK(1),
    NOT_BLOCK(2),
}

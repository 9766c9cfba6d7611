package com.dalveren.android.base.initmanager.core.constant

/**
 * A task's state: IDLE until dispatched, START once handed to a dispatcher, then RUNNING and
 * FINISHED.
 */
enum class TaskStatus {
    IDLE, START, RUNNING, FINISHED
}

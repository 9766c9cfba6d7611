package com.dalveren.android.base.initmanager.core.constant

/**
 * Where TaskExecutor runs a task: SYNC queues it for InitManager's polling loop, DEFAULT posts it
 * to the main executor, IO to the init executor, IDLE to the main looper's idle time, and
 * UN_SPECIFIED runs it on the calling thread.
 */
enum class Dispatcher {
    SYNC, DEFAULT, IO, IDLE, UN_SPECIFIED
}

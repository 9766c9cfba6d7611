package com.dalveren.android.base.initmanager.core

import com.dalveren.android.base.initmanager.core.constant.Dispatcher

/**
 * Always dispatched as IDLE. The dispatcher is final, so subclasses cannot change it.
 */
open class IdleTask internal constructor(name: String) : AbsInitTask(name) {

    final override var taskDispatcher = Dispatcher.IDLE

    /**
     * Defaults to 1000, in the same unit as maxIdleTime's timeMillis.
     */
    internal var maxIdleOvertime: Long = 1000

    internal fun maxIdleTime(timeMillis: Long): IdleTask {
        maxIdleOvertime = timeMillis
        return this
    }
}

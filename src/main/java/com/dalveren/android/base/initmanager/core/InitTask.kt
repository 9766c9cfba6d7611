package com.dalveren.android.base.initmanager.core

import com.dalveren.android.base.initmanager.core.constant.Dispatcher

/**
 * A plain task whose dispatcher stays UN_SPECIFIED until a caller sets it.
 */
class InitTask internal constructor(taskName: String) : AbsInitTask(taskName) {

    override var taskDispatcher: Dispatcher = Dispatcher.UN_SPECIFIED
}

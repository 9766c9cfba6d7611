/*
 * Does no work: its run only reports running and then finished, and it sets no dispatcher
 * preference.
 */
package com.dalveren.android.base.initmanager.core

import com.dalveren.android.base.initmanager.core.constant.Dispatcher

class DefaultStartTask : AbsInitTask("DefaultStartTask") {

    override var taskDispatcher = Dispatcher.UN_SPECIFIED

    override fun run() {
        taskRunning()
        afterTaskRun()
    }
}

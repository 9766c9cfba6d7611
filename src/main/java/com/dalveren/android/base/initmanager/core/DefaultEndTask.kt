/*
 * Does no work: its run only reports running and then finished. InitTaskGraph completes when one
 * of these finishes.
 */
package com.dalveren.android.base.initmanager.core

import com.dalveren.android.base.initmanager.core.constant.Dispatcher

class DefaultEndTask : AbsInitTask("DefaultEndTask") {

    override var taskDispatcher = Dispatcher.UN_SPECIFIED

    override fun run() {
        taskRunning()
        afterTaskRun()
    }
}

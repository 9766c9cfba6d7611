package app.startup.graph

import com.dalveren.android.base.initmanager.core.AbsInitTask

/**
 * Anything the init executor can put into a task graph: it hands out the graph node that runs it.
 */
interface InitTask {
    fun initTask(): AbsInitTask
}

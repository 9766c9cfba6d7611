package app.startup.graph

import com.dalveren.android.base.initmanager.core.AbsInitTask
import com.dalveren.android.base.initmanager.core.IdleTask

/**
 * A task for the main thread's idle time (postIdleTasks); if the main thread is not idle within
 * [maxDelayMillis] it runs anyway.
 */
abstract class DelayedInitTask(tag: String = "", private val maxDelayMillis: Long = 1000) : BaseTask(tag) {

    override fun createNode(name: String): AbsInitTask = IdleTask(name).maxIdleTime(maxDelayMillis)
}

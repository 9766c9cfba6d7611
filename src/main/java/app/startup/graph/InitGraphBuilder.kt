package app.startup.graph

import app.startup2.INSTANCE
import app.startup2.InitExecutor
import com.dalveren.android.base.initmanager.core.InitTaskGraph
import com.dalveren.android.base.initmanager.core.builder.TaskGraphBuilder
import com.dalveren.android.base.initmanager.core.constant.InitTiming

/**
 * Builds one timing's graph at a time: build() makes it current, runs the provider's hook, whose
 * runSyncTasks/runAsyncTasks add to it and whose dependOn links tasks in it, then closes it.
 */
object InitGraphBuilder {

    private var current: TaskGraphBuilder? = null

    fun reset() {
        current = null
    }

    fun createGraph(name: String) = GraphSpec(name)

    fun addSyncTask(task: InitTask) {
        graph().addToRoot(task.initTask())
    }

    fun addAsyncTask(task: AsyncTask2) {
        graph().addToRoot(task.initTask())
    }

    /** The graph being built, which holds [task]. */
    fun graphOf(task: InitTask) = GraphRef(graph())

    private fun graph(): TaskGraphBuilder =
        current ?: throw IllegalStateException("tasks can only be added inside a provider's hook")

    class GraphRef internal constructor(private val builder: TaskGraphBuilder) {
        /** [next] starts only after [pre] has finished. */
        fun chain(pre: InitTask, next: InitTask) {
            builder.withDependency(next.initTask(), pre.initTask())
        }
    }

    class GraphSpec internal constructor(private val name: String) {
        private var timing = InitTiming.APPLICATION_ON_CREATE
        private var init: (InitExecutor) -> Unit = {}

        fun withTiming(timing: InitTiming) = apply { this.timing = timing }

        fun withInit(init: (InitExecutor) -> Unit) = apply { this.init = init }

        fun build(): InitTaskGraph {
            val builder = TaskGraphBuilder().graphName(name).initTiming(timing)
            current = builder
            try {
                init(INSTANCE)
            } finally {
                current = null
            }
            return builder.build()
        }
    }
}

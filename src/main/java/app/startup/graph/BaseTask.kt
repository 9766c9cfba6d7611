package app.startup.graph

import android.util.Log
import com.dalveren.android.base.initmanager.core.AbsInitTask
import com.dalveren.android.base.initmanager.core.TaskCallback
import com.dalveren.android.base.initmanager.core.constant.INIT_MANAGER_TAG

/**
 * An init task: [run] holds its work. Its graph node is made on first use and kept, so edges
 * declared later (dependOn) reach the node that was added to the graph. An exception thrown by
 * [run] is handed to [onError]; the tasks after it still run.
 */
abstract class BaseTask(val tag: String = "") : InitTask {

    val name: String get() = tag.ifEmpty { javaClass.simpleName }

    private var node: AbsInitTask? = null

    abstract fun run()

    open fun onError(exception: Exception) {
        Log.e(INIT_MANAGER_TAG, "init task $name failed", exception)
    }

    /** The graph node; subclasses choose its kind. */
    protected open fun createNode(name: String): AbsInitTask =
        com.dalveren.android.base.initmanager.core.InitTask(name)

    @Synchronized
    override fun initTask(): AbsInitTask {
        return node ?: createNode(name).also { created ->
            created.runnable = Runnable { run() }
            created.addCallback(object : TaskCallback {
                override fun onStart(task: AbsInitTask) {}

                override fun onRunning(task: AbsInitTask) {
                    Log.i(INIT_MANAGER_TAG, "init task $name running on ${Thread.currentThread().name}")
                }

                override fun onFinished(task: AbsInitTask) {
                    Log.i(INIT_MANAGER_TAG, "init task $name finished")
                }

                override fun onError(task: AbsInitTask, exception: Exception) {
                    this@BaseTask.onError(exception)
                }
            })
            node = created
        }
    }
}

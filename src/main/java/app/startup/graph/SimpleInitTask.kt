package app.startup.graph

/**
 * A task that can run off the main thread (runAsyncTasks) as well as in the sync list.
 */
abstract class SimpleInitTask(tag: String = "") : BaseTask(tag), AsyncTask2

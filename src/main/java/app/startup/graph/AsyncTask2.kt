package app.startup.graph

/**
 * A task that runAsyncTasks puts on the IO dispatcher.
 */
interface AsyncTask2 : InitTask

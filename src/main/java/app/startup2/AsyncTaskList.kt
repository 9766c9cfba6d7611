/*
 * Holds the async tasks that runAsyncTasks prepared and attached to the graph.
 */
package app.startup2

import app.startup.graph.AsyncTask2

class AsyncTaskList(val asyncTasks: MutableList<AsyncTask2>)

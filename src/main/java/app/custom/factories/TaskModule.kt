/*
 * Optional hooks for a module; by default install does nothing and no task providers are supplied.
 */
package app.custom.factories

import app.task2.TaskProvider

interface TaskModule {
    fun install() {
        // no op
    }

    fun taskFactory(): TaskProvider? = null

    fun taskFactories(): List<TaskProvider>? = null
}

/*
 * Supplies a MonitoredTask alongside the TaskProperty it exposes.
 */
package app.task2

interface TaskProvider : TaskPropertyHolder {
    fun getTask(): MonitoredTask
}

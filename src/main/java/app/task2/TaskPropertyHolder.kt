/*
 * Exposes the TaskProperty that describes a task to implementers.
 */
package app.task2

import com.dalveren.luban.module.task.TaskProperty

interface TaskPropertyHolder {
    val property: TaskProperty
}

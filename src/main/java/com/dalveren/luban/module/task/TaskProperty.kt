package com.dalveren.luban.module.task

import com.dalveren.luban.threads.DispatchType

/**
 * What TaskManager needs to know about a monitor task: its name, priority, config and switch, how
 * it is sampled, where it runs and which tasks start it.
 */
class TaskProperty(
    val name: String,
    val priority: Int,
    val config: Any?,
    var isToggleOn: Boolean,
    val isDaysSample: Boolean = false,
    var isSessionSample: Boolean = false,
    var isAttributesSampled: Boolean = true,
    val autoFinish: Boolean = false,
    val dispatchType: DispatchType = DispatchType.SINGLE,
    val dependTasks: List<String>? = null,
) {
    /** Set when a depending task starts this one. */
    var isStartByDependTask: Boolean = false

    val isSampled: Boolean
        get() = isSessionSample
}

/*
 * Extends a task's timing record with the timings of a group's sub-tasks, keyed by Int, and prints
 * the group and its sub-tasks on one line.
 */
package com.dalveren.android.base.initmanager.core.model

class GroupExecutionInfo : TaskExecutionInfo() {

    var mSubTaskExecutionInfo = HashMap<Int, TaskExecutionInfo>()

    private fun getSubTaskInfoStr() : String {
        // HashMap iteration order, not insertion order, decides the order of the sub-task entries.
        val list = mSubTaskExecutionInfo.map { entry ->
            entry.value.taskName +
                    "(" + entry.value.mainThreadId + ":" + entry.value.threadId + ")" +
                    "/T:" + entry.value.taskTotalExecutionTime + "ms" +
                    "/D:" + entry.value.taskDispatchTime + "ms" +
                    "/S:" + entry.value.taskRunningTime + "ms" +
                    "/C:" + entry.value.taskCPUTime + "ms"
        }
        // List.toString wraps the entries as [a(1:2)/T:5ms/..., b(...)...], separated by commas.
        return list.toString()
    }

    override fun toString(): String {
        val builder = getSubTaskInfoStr()
        // Example: name[dispatcher(1:2)/T:9ms/D:1ms/S:8ms/C:6ms] followed by the sub-task list;
        // sub-task entries leave out the dispatcher.
        return (taskName +
                "[" + taskDispatcher + "(" + mainThreadId + ":" + threadId + ")" +
                "/T:" + taskTotalExecutionTime + "ms" +
                "/D:" + taskDispatchTime + "ms" +
                "/S:" + taskRunningTime + "ms" +
                "/C:" + taskCPUTime + "ms]" +
                builder)
    }

}

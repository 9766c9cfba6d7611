/*
 * Collects tasks into an InitTaskGroup: each added task loses its predecessor and successor links
 * and joins a priority queue once. The group is built with the chosen name and any dispatcher
 * other than SYNC or IDLE.
 */
package com.dalveren.android.base.initmanager.core.builder

import com.dalveren.android.base.initmanager.core.AbsInitTask
import com.dalveren.android.base.initmanager.core.InitTaskGroup
import com.dalveren.android.base.initmanager.core.TaskGroupException
import com.dalveren.android.base.initmanager.core.constant.Dispatcher

import java.util.PriorityQueue

class TaskGroupBuilder {

    // 子任务
    private var mSubTasks = PriorityQueue<AbsInitTask>()

    // 分组名称
    private var mGroupName = ""

    // 线程池
    private var mTaskDispatcher: Dispatcher = Dispatcher.DEFAULT

    fun addSubTask(task: AbsInitTask) : TaskGroupBuilder {
        // 清除依赖(前置和后置任务)
        task.clearDependency()
        // contains compares with equals, so a task already queued is not added twice.
        if (!mSubTasks.contains(task)) {
            mSubTasks.add(task)
        }
        return this
    }

    fun buildTaskGroup() : InitTaskGroup {
        return InitTaskGroup(mGroupName).addSubTask(mSubTasks).apply {
            taskDispatcher = mTaskDispatcher
        }
    }

    fun dispatcher(dispatcher: Dispatcher) : TaskGroupBuilder {
        // Rejected at once, leaving the previous dispatcher (DEFAULT unless changed) in place.
        if (dispatcher == Dispatcher.SYNC || dispatcher == Dispatcher.IDLE) {
            throw TaskGroupException("TaskGroup only allows run in IO or DEFAULT thread pool")
        }
        mTaskDispatcher = dispatcher
        return this
    }

    fun groupName(groupName: String) : TaskGroupBuilder {
        mGroupName = groupName
        return this
    }

}

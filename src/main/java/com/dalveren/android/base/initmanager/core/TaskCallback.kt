package com.dalveren.android.base.initmanager.core

/**
 * Lifecycle hooks a task reports to. Groups and graphs track their children through them.
 */
interface TaskCallback {
    /**
     *  task run start
     */
    fun onStart(task: AbsInitTask)

    /**
     *  task run finish
     */
    fun onFinished(task: AbsInitTask)

    /**
     *  task running
     */
    fun onRunning(task: AbsInitTask)

    /**
     *  task error
     */
    fun onError(task: AbsInitTask, exception: Exception)
}

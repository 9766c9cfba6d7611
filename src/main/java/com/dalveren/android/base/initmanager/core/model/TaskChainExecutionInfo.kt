/*
 * Timing for one chain of tasks: the chain's duration, a total for sync tasks and each task's
 * record, serialized through Gson under snake_case keys.
 */
package com.dalveren.android.base.initmanager.core.model

import com.google.gson.annotations.SerializedName

class TaskChainExecutionInfo {

    @SerializedName("chain_execution_time")
    var chainExecutionTime = 0L

    @SerializedName("sync_tasks_total_time")
    var syncTasksTotalTime = 0L

    @SerializedName("chain_list")
    var chainList = ArrayList<TaskExecutionInfo>()

}

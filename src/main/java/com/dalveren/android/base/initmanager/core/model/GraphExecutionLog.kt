/*
 * Serialized summary of one graph run: total and main-thread durations, the graph name and the
 * per-chain timings, all under snake_case JSON keys through Gson.
 */
package com.dalveren.android.base.initmanager.core.model

import com.google.gson.annotations.SerializedName

class GraphExecutionLog {

    @SerializedName("graph_execution_time")
    var graphExecutionTime: Long = 0L

    @SerializedName("graph_main_thread_execution_time")
    var graphMainThreadExecutionTime: Long = 0L

    @SerializedName("task_chains")
    var taskChains = ArrayList<TaskChainExecutionInfo>()

    @SerializedName("graph_name")
    var graphName = ""

}

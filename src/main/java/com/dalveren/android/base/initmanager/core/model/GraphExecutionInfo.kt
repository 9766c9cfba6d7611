/*
 * Holds one graph run's timings. Gson skips the @Transient raw timestamps, so it writes only the
 * name and the two durations.
 */
package com.dalveren.android.base.initmanager.core.model

class GraphExecutionInfo {

    var graphName: String = "" // 图名

    @Transient
    var graphStartTimeStamp: Long = 0 // 开始时间(系统级)

    @Transient
    var graphEndTimeStamp: Long = 0 // 结束时间(系统级)

    @Transient
    var graphMainThreadEndTimeStamp: Long = 0 // 主线程结束时间(系统级)

    var graphExecutionTime: Long = 0 // 执行总时间

    var graphMainThreadExecutionTime: Long = 0 // 主线程执行总时间

}

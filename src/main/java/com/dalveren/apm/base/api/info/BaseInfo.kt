/*
 * Base record for reported data. It is stamped at construction with the current time plus a
 * correction offset shared by all instances through the companion.
 */
package com.dalveren.apm.base.api.info

import com.google.gson.annotations.SerializedName

open class BaseInfo(taskName: String = "unknownTask") {

    //    数据类型
    @SerializedName("taskName")
    var taskName: String = taskName

    //    记录时间
    @SerializedName("recordTime")
    var recordTime: Long = System.currentTimeMillis() + amendTime

    //    进程名
    @SerializedName("process")
    var processName: String? = ""

    companion object {
        @Transient
        var amendTime: Long = 0
    }
}

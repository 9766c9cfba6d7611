/*
 * Exception report for Gson, with the JSON keys set by the field annotations; subType carries the
 * finer category.
 */
package com.dalveren.monitor.network.model

import com.google.gson.annotations.SerializedName as JsonField

data class ExceptionData (
    @field:JsonField("is_foreground")
    val isForeground: Boolean,
    @field:JsonField("identifier")
    val identifier: String,
    @field:JsonField("stack_trace")
    val stackTrace: String,
    @field:JsonField("sub_type")
    val subType: Int
) : PerformanceData() {
    /**
     * Every instance reports type 11, whatever its subType holds.
     */
    override val type: Int
        get() = 11
}

/*
 * Serializable pair of optional begin and end date strings, mapped by Gson to start_date and
 * end_date.
 */
package com.dalveren.android.log.service.data

import java.io.Serializable
import com.google.gson.annotations.SerializedName

class LogCollectMsg : Serializable {
    @field:SerializedName("start_date")
    var mBeginDate: String? = null

    @field:SerializedName("end_date")
    var mEndDate: String? = null
}

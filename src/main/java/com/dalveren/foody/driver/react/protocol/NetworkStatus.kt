/*
 * Holds a network status code, annotated as 0 to 2 and read from the "status" key; only 0 counts
 * as fine.
 */
package com.dalveren.foody.driver.react.protocol

import androidx.annotation.IntRange
import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class NetworkStatus(
    @IntRange(from = 0, to = 2)
    @SerializedName("status")
    var status: Int = 0
) {
    val isFine: Boolean
        get() = status == 0
}

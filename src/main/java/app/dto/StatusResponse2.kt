/*
 * Wraps a status code; success() builds status 0 and failure() builds status 1.
 */
package app.dto

import com.google.gson.annotations.SerializedName

open class StatusResponse2(@SerializedName("status") private val status: Int) {
    companion object {
        fun success() = StatusResponse2(0)

        fun failure() = StatusResponse2(1)
    }
}

/*
 * Carries optional from and to date strings, left unparsed, plus a required nullable cancelled
 * flag.
 */
package app.dto

import com.google.gson.annotations.SerializedName

class DateRangeRequest(
    @SerializedName("fromDate")
    val fromDate: String? = null,
    @SerializedName("toDate")
    val toDate: String? = null,
    @SerializedName("isCancelled")
    private val isCancelled: Boolean?,
)

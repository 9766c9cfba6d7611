/*
 * Adds nullable longitude and latitude to the status code passed up to StatusResponse2.
 */
package app.dto

import com.google.gson.annotations.SerializedName

class StatusLocationResponse(
    status: Int,
    @SerializedName("longitude")
    val longitude: Double?,
    @SerializedName("latitude")
    val latitude: Double?,
) : StatusResponse2(status)

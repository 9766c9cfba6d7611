package com.dalveren.foody.driver.im.business.network.bff.models

import com.google.gson.annotations.SerializedName

/**
 * The chat HTTP API's envelope: code "0" is success, data holds the answer.
 */
data class BaseDataResponse<T>(
    @SerializedName("code")
    val errorCode: String = "",
    @SerializedName("msg")
    val errorMsg: String = "",
    @SerializedName("data")
    val data: T? = null
) {
    fun isSuccess(): Boolean = errorCode == "0"
}

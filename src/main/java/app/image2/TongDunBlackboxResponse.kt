package app.image2

import com.google.gson.annotations.SerializedName

/**
 * 同盾黑盒API响应数据结构
 *
 * @property data 黑盒数据
 * @property error 错误码
 * @property errorMessage 错误信息
 */
data class TongDunBlackboxResponse(
    @SerializedName("data")
    val data: String = "",

    @SerializedName("error")
    val error: Int = 0,

    @SerializedName("errorMessage")
    val errorMessage: String = ""
)

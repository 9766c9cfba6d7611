package app.image2

import com.google.gson.annotations.SerializedName

/**
 * 保存图片响应
 * 
 * @property status 状态码
 */
data class SaveImageResponse(
    @SerializedName("status")
    val status: Int = 0
)

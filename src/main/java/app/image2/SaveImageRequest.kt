package app.image2

import com.google.gson.annotations.SerializedName

/**
 * 保存图片请求
 *
 * @property imageUrl 图片URL
 * @property filename 保存的文件名
 */
data class SaveImageRequest(
    @SerializedName("imageUrl")
    val imageUrl: String = "",
    
    @SerializedName("filename")
    val filename: String = ""
) {
    /**
     * 验证请求参数是否有效
     */
    fun isValid(): Boolean = imageUrl.isNotBlank() && filename.isNotBlank()
}

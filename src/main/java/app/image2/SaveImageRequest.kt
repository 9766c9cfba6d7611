package app.image2

import l9.c_2

/**
 * 保存图片请求
 *
 * @property imageUrl 图片URL
 * @property filename 保存的文件名
 */
data class SaveImageRequest(
    @c_2("imageUrl")
    val imageUrl: String = "",
    
    @c_2("filename")
    val filename: String = ""
) {
    /**
     * 验证请求参数是否有效
     */
    fun isValid(): Boolean = imageUrl.isNotBlank() && filename.isNotBlank()
}

package app.image2

import l9.c_2

/**
 * 保存图片响应
 * 
 * @property status 状态码
 */
data class SaveImageResponse(
    @c_2("status")
    val status: Int = 0
)

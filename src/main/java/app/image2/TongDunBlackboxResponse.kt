package app.image2

import l9.c_2

/**
 * 同盾黑盒API响应数据结构
 *
 * @property data 黑盒数据
 * @property error 错误码
 * @property errorMessage 错误信息
 */
data class TongDunBlackboxResponse(
    @c_2("data")
    val data: String = "",

    @c_2("error")
    val error: Int = 0,

    @c_2("errorMessage")
    val errorMessage: String = ""
)

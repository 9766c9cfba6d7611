package com.dalveren.foody.common.network

import androidx.annotation.Keep

/**
 *  Description: 服务端响应的基础数据结构
 *  1. 构造函数中的字段均有初始值
 *  2. 给 [BaseResponse] 加上 [Keep]
 */
@Keep
data class BaseResponse<out T>(
    val code: Int? = null,
    val data: T? = null,
    val msg: String? = null
) {
    /**
     * Success only when code is exactly 0; a missing code counts as failure.
     */
    fun isSuccess(): Boolean {
        return (code != null) && (code == 0)
    }
}

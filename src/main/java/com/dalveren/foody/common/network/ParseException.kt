/*
 * The open base exception that BizException and HttpException extend, each overriding message and
 * toString.
 */
package com.dalveren.foody.common.network

/**
 *  Description: 服务器请求时的数据解析异常
 */
open class ParseException(override val message: String? = null) : Exception() {

    override fun toString(): String {
        return "ParseException(message=$message)"
    }
}

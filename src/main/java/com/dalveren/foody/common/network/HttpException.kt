/*
 * A failure at the HTTP level; httpCode is -1 when no status is known, and the default message
 * holds it, e.g. "errorCode: -1".
 */
package com.dalveren.foody.common.network

/**
 *  Description: Http 类异常
 */
class HttpException(
    val httpCode: Int = -1,
    override val message: String? = "Http request failed, errorCode: $httpCode",
    override val cause: Throwable? = null
) : ParseException() {

    override fun toString(): String {
        return "HttpException(httpCode=$httpCode, message=$message, cause=$cause)"
    }
}

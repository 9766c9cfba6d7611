/*
 * Lets a caller set connect, read and write timeouts in milliseconds for one request by adding the
 * CONNECT_TIMEOUT, READ_TIMEOUT and WRITE_TIMEOUT headers. intercept reads each header, then
 * strips all three from the request. It applies only the values above the one-second floor, each
 * to a copy of the chain, and sends the cleaned request through that copy.
 */
package com.dalveren.foody.common.network

import com.dalveren.android.base.common.safelyToInt
import app.logging2.logDebug
import okhttp3.Interceptor
import okhttp3.Response
import java.io.IOException
import java.util.concurrent.TimeUnit

/**
 *  Description: 自定义网络超时拦截器
 *  原理简介：由于 [Chain.withConnectTimeout] [Chain.withReadTimeout] [Chain.withWriteTimeout]
 *  每次调用均会返回修改后的副本，无法直接修改原对象，便通过请求时的 request headers
 *  传递自定义的超时时间（毫秒），拦截器读取并移除这些 header 后更新 chain 的超时
 */
class CustomTimeoutInterceptor : Interceptor {

    companion object {
        const val CONNECT_TIMEOUT = "CONNECT_TIMEOUT"
        const val READ_TIMEOUT = "READ_TIMEOUT"
        const val WRITE_TIMEOUT = "WRITE_TIMEOUT"

        private const val TAG = "CustomTimeoutInterceptor"
        /**
         * A value must be greater than this, not equal to it: a header of 1000 keeps the chain's
         * default, while 1001 is applied.
         */
        private const val MIN_TIMEOUT_IN_MILLISECONDS = 1000
    }

    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        var rawRequest = chain.request()

        val url = rawRequest.url

        // 1. extract
        var connectTimeout = -1
        // -1 means "not set"; it is below the floor, so an absent header or one that does not
        // parse leaves that timeout unchanged.
        var readTimeout = -1
        var writeTimeout = -1
        var hasUserInput = false

        rawRequest.header(CONNECT_TIMEOUT)?.let {
            // A value that does not parse is only logged, yet it still counts as user input, so
            // its header is removed all the same.
            it?.safelyToInt()?.let { userInput ->
                connectTimeout = userInput
            } ?: logDebug(TAG) { "[ignore]<$url> connect:$it" }
            hasUserInput = true
        }

        rawRequest.header(READ_TIMEOUT)?.let {
            it?.safelyToInt()?.let { userInput ->
                readTimeout = userInput
            } ?: logDebug(TAG) { "[ignore]<$url> read:$it" }
            hasUserInput = true
        }

        rawRequest.header(WRITE_TIMEOUT)?.let {
            it?.safelyToInt()?.let { userInput ->
                writeTimeout = userInput
            } ?: logDebug(TAG) { "[ignore]<$url> write:$it" }
            hasUserInput = true
        }

        // 2. remove
        if (hasUserInput) {
            // The request is rebuilt only when some header was present, so a request without these
            // headers passes through untouched.
            rawRequest =
                rawRequest.newBuilder()
                    .removeHeader(CONNECT_TIMEOUT)
                    .removeHeader(READ_TIMEOUT)
                    .removeHeader(WRITE_TIMEOUT)
                    .build()
        }

        // 3. update timeout
        var newChain = chain
        if (connectTimeout > MIN_TIMEOUT_IN_MILLISECONDS) {
            logDebug(TAG) { "[update]<$url> connect from:${chain.connectTimeoutMillis()} to:$connectTimeout" }
            // Each with* call returns a new chain, so the result is assigned back and the updates
            // pile up on one copy.
            newChain = newChain.withConnectTimeout(connectTimeout, TimeUnit.MILLISECONDS)
        }
        if (readTimeout > MIN_TIMEOUT_IN_MILLISECONDS) {
            logDebug(TAG) { "[update]<$url> read from:${chain.readTimeoutMillis()} to:$readTimeout" }
            newChain = newChain.withReadTimeout(readTimeout, TimeUnit.MILLISECONDS)
        }
        if (writeTimeout > MIN_TIMEOUT_IN_MILLISECONDS) {
            logDebug(TAG) { "[update]<$url> write from:${chain.writeTimeoutMillis()} to:$writeTimeout" }
            newChain = newChain.withWriteTimeout(writeTimeout, TimeUnit.MILLISECONDS)
        }

        // 4. request with request & new chain
        return newChain.proceed(rawRequest)
    }
}

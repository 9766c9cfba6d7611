/*
 * Ends the interceptor chain by sending the request through the given HttpExecutor and returning
 * its response. It never calls chain.proceed, so no interceptor placed after it runs.
 */
package app.intercept

import app.gateway.interceptor.Interceptor2
import logging.Logger2
import net.misarex.HttpExecutor
import network.model.Request2
import network.model.Response2

/**
 * 发送请求
 */
class SendRequestInterceptor(private val requestProcessor: HttpExecutor) : Interceptor2 {

    companion object {}

    override fun intercept(chain: Interceptor2.Chain): Response2 {
        Logger2.log("SendRequestInterceptor", "[intercept] start request.")
        val request: Request2 = chain.request()
        // If execute throws, the exception propagates and the end log line is not written.
        val resp = requestProcessor.execute(request)
        Logger2.log("SendRequestInterceptor", "[intercept] end request.")
        return resp
    }
}

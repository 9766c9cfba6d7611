/*
 * Answers requests for the tokens path locally outside the test and uat environments, with a 416
 * response and an empty body, so they never reach the network. In test or uat, and for any other
 * path, requests pass through unchanged.
 */
package com.dalveren.foody.driver.global.init.tasks.network.interceptor

import com.dalveren.foody.driver.global.GlobalConfig
import app.logging2.LogManager
import okhttp3.Interceptor
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.Protocol
import okhttp3.Response
import okhttp3.ResponseBody

class FilterLiveMockInterceptor : Interceptor {

    companion object {
        private const val TAG = "FilterLiveMockInterceptor"
    }

    private val mockPath = "/api/driver/tokens"
    /**
     * Built once per interceptor instance, so the message names the environment at construction
     * time, while intercept reads it again on each request.
     */
    private val mockMessage = "can only invoke $mockPath in test or uat env. currently:" +
            GlobalConfig.instance.normalizedEnv

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val targetEnv = GlobalConfig.instance.normalizedEnv

        return if ("test" == targetEnv || "uat" == targetEnv) {
            chain.proceed(request)
        } else {
            // This is an exact match on the encoded path, so a trailing slash or an extra segment
            // is not intercepted.
            if (request.url.encodedPath == mockPath) {
                //拦截
                LogManager.logInfo(TAG) { mockMessage }
                Response.Builder()
                    .protocol(Protocol.HTTP_2)
                    .code(416)
                    .request(request)
                    .message(mockMessage)
                    .body(
                        ResponseBody.create(
                            "text/html;charset=utf-8".toMediaType(),
                            ""
                        )
                    ).build()
            } else {
                chain.proceed(request)
            }
        }
    }
}

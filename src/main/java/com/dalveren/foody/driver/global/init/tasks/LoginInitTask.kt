/*
 * Adds device id, OS code and app version headers to both the general HTTP and the React header
 * interceptors during startup. run() resolves the Application from AppContextHolder and logs the
 * outcome together with the current process name.
 */
package com.dalveren.foody.driver.global.init.tasks

import android.app.Application
import appstate.AppContextHolder
import appstate.ProcessUtil2 as ProcessUtil
import com.dalveren.android.base.common.Secret
import com.dalveren.foody.driver.global.init.tasks.network.interceptor.InterceptorInstances
import com.dalveren.foody.driver.login.LoginUtils
import app.logging2.LogManager
import app.startup.graph.SimpleInitTask

object LoginInitTask : SimpleInitTask(tag = "LoginInitTask") {

    /**
     * Returns false and leaves both interceptors untouched when no device id is available; returns
     * true once both have the three headers.
     */
    internal fun initHttpHeaders(application: Application?): Boolean {
        val deviceId = Secret.getDeviceIdWithCache(application)
        if (deviceId.isNullOrEmpty()) {
            return false
        }

        // 填充全局 HttpHeader 参数（device_id、os、app_version）
        listOf(InterceptorInstances.getHttpHeaderInterceptor(), InterceptorInstances.getReactHeaderInterceptor()).forEach {
            it.putAllHeaders(
                mapOf(
                    "X-SF-Device-ID" to deviceId,
                    "X-SF-Os" to "1",
                    "X-SF-App-Version" to LoginUtils.getVersionName(),
                )
            )
        }
        LogManager.logWarning("LoginInitTask") { "initHttpHeaders() >>> update http header params" }
        return true
    }

    override fun run() {

        // 更新 http header 参数
        val isInitHttpHeaderSucceed = initHttpHeaders(AppContextHolder.getContext().applicationContext as? Application)

        LogManager.logWarning("LoginInitTask") {
            "run() >>> isInitHttpHeaderSucceed[$isInitHttpHeaderSucceed] process[${ProcessUtil.getProcessName(AppContextHolder.getContext())}]"
        }
    }

}

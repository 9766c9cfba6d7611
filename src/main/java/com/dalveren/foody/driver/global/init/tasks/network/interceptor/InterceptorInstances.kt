/*
 * Holds one LazyFactory holder per network interceptor and exposes each one through a getter that
 * reads that holder's value. Every holder is built from a constructor lambda that takes no
 * arguments, so no interceptor gets any configuration here. Which interceptors a client uses, and
 * in what order, is decided by the code that calls these getters.
 */
package com.dalveren.foody.driver.global.init.tasks.network.interceptor

import com.dalveren.android.foody.kit.common.LazyFactory
import com.dalveren.android.network.service.interceptor.MonitorInterceptor
import com.dalveren.foody.common.network.CustomTimeoutInterceptor
import app.network8.RnHttpHeaderInterceptor
import app.network8.RnVnHeaderInterceptor
import network.retry.RetryInterceptor

/**
 * Description: 网络拦截器工厂类
 */
object InterceptorInstances {
    /**
     * The holders are private vals, so the getters below are the only way other code can reach
     * these interceptors.
     */
    private val httpHeaderInterceptor = LazyFactory.create { HttpHeaderInterceptor() }

    /**
     * This holder and the Vn variant near the end are imported from app.network8. The header
     * interceptors without the Rn prefix have no import, so they resolve from this package.
     */
    private val reactHeaderInterceptor = LazyFactory.create { RnHttpHeaderInterceptor() }
    private val monitorInterceptor = LazyFactory.create { MonitorInterceptor() }
    private val retryInterceptor = LazyFactory.create { RetryInterceptor() }
    private val pushHeaderInterceptor = LazyFactory.create { OnlineHttpHeaderInterceptor() }
    private val googleMapInterceptor = LazyFactory.create { GoogleMapApiInterceptor() }
    private val toastDebugInfoInterceptor = LazyFactory.create { ToastDebugInfoInterceptor() }
    private val filterLiveMockInterceptor = LazyFactory.create { FilterLiveMockInterceptor() }
    private val vnHeaderInterceptor = LazyFactory.create { VnHeaderInterceptor() }
    /**
     * CustomTimeoutInterceptor is the only interceptor here that comes from the common network
     * module.
     */
    private val customTimeoutInterceptor = LazyFactory.create { CustomTimeoutInterceptor() }

    private val vnReactHeaderInterceptor = LazyFactory.create { RnVnHeaderInterceptor() }

    /**
     * Each getter is a one-line expression, and its return type is inferred from the constructor
     * in the matching factory lambda.
     */
    fun getHttpHeaderInterceptor() = httpHeaderInterceptor.value

    fun getReactHeaderInterceptor() = reactHeaderInterceptor.value

    fun getMonitorInterceptor() = monitorInterceptor.value

    fun getRetryInterceptor() = retryInterceptor.value

    fun getPushHeaderInterceptor() = pushHeaderInterceptor.value

    fun getGoogleMapInterceptor() = googleMapInterceptor.value

    fun getToastDebugInfoInterceptor() = toastDebugInfoInterceptor.value

    fun getFilterLiveMockInterceptor() = filterLiveMockInterceptor.value

    fun getVnHeaderInterceptor() = vnHeaderInterceptor.value

    fun getCustomTimeoutInterceptor() = customTimeoutInterceptor.value

    fun getVnReactHeaderInterceptor() = vnReactHeaderInterceptor.value

}

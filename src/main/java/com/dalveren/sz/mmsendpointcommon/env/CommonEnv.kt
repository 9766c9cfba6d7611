package com.dalveren.sz.mmsendpointcommon.env

import app.belravel.MmsCommonConfig
import appstate.AppContextHolder
import image.report.ImageReporter
import java.util.concurrent.ExecutorService

/**
 * What the media SDKs share: the country and environment, the endpoint caller, the executor and
 * the logger (both from [MmsCommonConfig]).
 */
object CommonEnv {
    @Volatile
    private var countryInfo: MMSCountryInfo = MMSCountryInfo.Builder().build()

    @Volatile
    private var endpointConfig: EndpointConfig = EndpointConfig.Builder().build()

    @JvmStatic
    fun setCountryInfo(info: MMSCountryInfo) {
        countryInfo = info
    }

    @JvmStatic
    fun setEndpointConfig(config: EndpointConfig) {
        endpointConfig = config
    }

    private val commonConfig by lazy { MmsCommonConfig() }

    private val logger = Logger()

    /** Reports the endpoint service's own events (business 0: no upload business). */
    private val eventReporter by lazy { ImageReporter(AppContextHolder.getContext(), 0, null) }

    @JvmStatic
    fun getInstance() = this

    @JvmStatic
    fun getExecutors(): MmsCommonConfig = commonConfig

    @JvmStatic
    fun getEnvSettings() = EnvSettings(countryInfo.envType.env)

    fun getExecutor(): ExecutorService = commonConfig.getExecutorService()

    fun getLogger() = logger

    fun getReporter() = eventReporter

    class EnvSettings(val env: String)

    /**
     * Hands log lines and errors to the callback of [getExecutors].
     */
    class Logger {
        fun log(tag: String, level: String, message: String) {
            commonConfig.getCallback().onLog(tag, level, message)
        }

        fun logException(throwable: Throwable, message: String) {
            commonConfig.getCallback().onError(throwable, message)
        }
    }
}

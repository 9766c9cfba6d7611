/*
 * Calls the client refresh endpoint and reports the outcome as an integer code through
 * ApiResponse. awaitResult runs fireImpl, stores its code in resultCode and returns this instance,
 * so value, isLoading and isCancelled reflect only the latest call. Negative ErrCode values mark
 * local failures, 0 marks a success, and other values carry the code of an unsuccessful response.
 * Every return path also logs whether the SPC_B_EC cookie exists.
 */
package com.dalveren.foody.driver.login.flow

import appstate.AppContextHolder
import com.dalveren.android.foody.kit.common.LazyFactory
import com.dalveren.android.network.service.INetworkService
import com.dalveren.foody.driver.global.GlobalConfig
import com.dalveren.foody.driver.global.init.tasks.network.NetworkConst
import com.dalveren.foody.driver.tracker.boussole.Boussole
import com.dalveren.protocol.action.Errcode
import app.logging2.LogManager
import network2.NetworkUtils2
import app.request3.ApiResponse
import app.services.SpearServiceLoader

class CookieRefreshFlow : ApiResponse<Int> {

    companion object {
        private const val TAG = "CookieRefreshFlow"
    }

    /**
     * checkSpcBEc bypasses this lazy holder and looks the service up itself.
     */
    private val mNetworkService = LazyFactory.create { SpearServiceLoader.getService(INetworkService::class.java) }

    private fun getNetworkService(): INetworkService? {
        return mNetworkService.value
    }

    /**
     * Holds Errcode.UNKNOWN until awaitResult replaces it with the code fireImpl returns.
     */
    private var resultCode = Errcode.UNKNOWN.value

    private fun checkSpcBEc() {
        // mapNotNull drops cookie strings that yield no SPC_B_EC value, so firstOrNull gives the
        // first match, or null when the service, cookie list or match is missing.
        val v = SpearServiceLoader.getService(INetworkService::class.java)?.getCookieString(
            GlobalConfig.apiBaseUrl
        )?.mapNotNull {
            NetworkConst.getCookieValue(
                it,
                "SPC_B_EC"
            )
        }?.firstOrNull()
        // Only the presence of the cookie is logged, never its value
        LogManager.logWarning(TAG) { "checkSpcBEc() >>> check result:${!v.isNullOrEmpty()}" }
    }

    enum class ErrCode(val value: Int) {
        OK(0),
        TIMEOUT(-1),
        NO_NETWORK_SERVICE_IMPL(-2),
        EMPTY_RSP(-3),
    }

    override val value: Int
        get() = resultCode

    override fun isType(clz: Class<out ApiResponse<*>>): Boolean {
        return CookieRefreshFlow::class.java == clz
    }

    /**
     * True only when the last run found no connection, since only that path returns TIMEOUT.
     */
    override fun isLoading(): Boolean {
        return ErrCode.TIMEOUT.value == resultCode
    }

    /**
     * True only after a successful refresh, when resultCode is ErrCode.OK.
     */
    override fun isCancelled(): Boolean {
        return ErrCode.OK.value == resultCode
    }


    override suspend fun awaitResult(): ApiResponse<Int> {
        resultCode = fireImpl()
        return this
    }

    private fun fireImpl(): Int {
        if (!NetworkUtils2.isNetworkConnected(AppContextHolder.getContext())) {
            LogManager.logVerbose(TAG) { "fireImpl() >>> network not available" }
            checkSpcBEc()
            return ErrCode.TIMEOUT.value
        }
        val networkService = getNetworkService()
        return if (networkService != null) {
            // A non-empty urlMock takes precedence over the configured domain, and its trailing
            // slash is removed so the appended path does not start with a double slash.
            val url =
                // the url override (a local server) takes the refresh too
                (GlobalConfig.urlMock?.takeIf { it.isNotEmpty() }?.removeSuffix("/")
                    ?: GlobalConfig.run { domain.withHttps() }) + "/api/v4/client/refresh"
            LogManager.logDebug(TAG) { "fireImpl() >>> url:$url" }
            val rsp = networkService.doGet(url)
            rsp ?: return run {
                checkSpcBEc()
                ErrCode.EMPTY_RSP.value
            }
            checkSpcBEc()
            return if (rsp.isSuccessful) {
                resultCode = ErrCode.OK.value
                LogManager.logWarning(TAG) { "fireImpl() >>> api/v4/client/refresh success" }
                return resultCode
            } else {
                // A non-null but unsuccessful response stores its own code, which is reported to
                // Boussole and returned.
                resultCode = rsp.code
                Boussole.error(
                    80100010,
                    msg = resultCode.toString()
                )
                LogManager
                    .logInfo(TAG) { "fireImpl() >>> response unknown error code[${resultCode}] msg[${rsp.body}]" }
                return resultCode
            }
        } else {
            checkSpcBEc()
            ErrCode.NO_NETWORK_SERVICE_IMPL.value
        }
    }

}

/*
 * Sends a client-stats snapshot over the core server connection and exposes the reply as an
 * ApiResponse. awaitResult calls fireImpl, which checks network and core-server connectivity,
 * builds a ClientStats snapshot with buildClientStates, and suspends until ClientStatsJobCallback
 * resumes it with the server reply or a failure. On a successful reply the callback stores the
 * returned client id through LoginRepository on the main dispatcher before resuming. If the final
 * code is anything but NONE, awaitResult substitutes a success built from the client id already
 * cached in LoginRepository, if one exists. isLoading, isCancelled and value all read `result`, so
 * awaitResult must run first.
 */
package com.dalveren.foody.driver.login.flow

import android.app.Application
import android.os.SystemClock
import androidx.annotation.AnyThread
import androidx.annotation.WorkerThread
import appstate.AppContextHolder
import app.request3.ApiResponse
import callback.ResponseCallback2
import com.garena.tcpcore.exception.TCPError
import com.dalveren.android.base.common.Secret
import com.dalveren.android.react.service.IReactService
import com.dalveren.app.network.CoreServer
import com.dalveren.foody.driver.global.GlobalConfig
import com.dalveren.foody.driver.login.business.CoreServerParamsHelper
import com.dalveren.foody.driver.login.business.LoginRepository
import com.dalveren.foody.driver.login.clientstate.protocol.ClientStats
import com.dalveren.foody.driver.login.clientstate.protocol.ClientStatsResponse
import com.dalveren.foody.driver.security.SecuritySDK
import com.dalveren.foody.driver.setting.LanguageManager
import com.dalveren.foody.driver.tracker.boussole.Boussole
import app.clientstate.ClientStatsCommand
import device.DeviceUtils
import errors.ErrorInfo
import app.factory.AppComponentFactory
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeout
import app.location2.LocationSourceImpl2
import app.logging2.LogManager
import network2.NetworkUtils2
import app.services.SpearServiceLoader
import app.threading.HandlerDispatchers

class ClientStatsFlow : ApiResponse<ClientStatsResponse> {

    /**
     * Reading this before awaitResult has assigned it throws UninitializedPropertyAccessException.
     */
    lateinit var result: ClientStatsResponse

    override fun isType(clz: Class<out ApiResponse<*>>): Boolean {
        return false
    }

    companion object {

        private const val TAG = "ClientStatsFlow"

    }

    /**
     * Both flags compare result.errcode with TCPError ordinals: isLoading matches the TIMEOUT code
     * that fireImpl's pre-checks return, and isCancelled matches NONE, the code a server success
     * or a cache-rescued result carries.
     */
    override fun isLoading() = TCPError.TIMEOUT.ordinal == result.errcode
    override fun isCancelled() = TCPError.NONE.ordinal == result.errcode

    override val value: ClientStatsResponse get() = result;

    suspend fun buildClientStates(): ClientStats {
        val appContext = AppContextHolder.getContext()
        val appComponentFactory = AppComponentFactory(appContext)

        // Coordinates stay 0 when LocationSourceImpl2 has no latest location.
        var longitude = 0.toFloat()
        var latitude = 0.toFloat()
        LocationSourceImpl2.getLatestBestLocation()?.let {
            longitude = it.longitude.toFloat()
            latitude = it.latitude.toFloat()
        }

        // request security sdk
        val startTime = SystemClock.uptimeMillis();
        // The fingerprint fetch is capped at 10000 ms; a timeout is logged and yields null, and
        // the elvis turns that null, or a null from the SDK, into an empty string. Other
        // exceptions propagate to the caller.
        val deviceFingerPrint = try {
            withTimeout(10000) {
                SecuritySDK.fetchDeviceFingerPrint()
            }
        } catch (e: TimeoutCancellationException) {
            LogManager.logInfo(TAG) {
                "CMD_CLIENT_STATS get fingerPrint timeout"
            }
            null
        } ?: ""
        // Uptime difference gives the fetch duration, e.g. a start at 5000 and an end at 5320 logs
        // cost=320ms.
        val timeCost = SystemClock.uptimeMillis() - startTime;
        LogManager.logWarning(TAG) {
            "CMD_CLIENT_STATS get fingerPrint=$deviceFingerPrint cost=${timeCost}ms";
        }

        // Every field is read at call time. Session and trace ids come from two separately created
        // primary stores, reactVersion falls back to 0 when no IReactService is loaded, and
        // simulator is true only when getPhoneType returns 1.
        return ClientStats(
            deviceid = Secret.getDeviceIdWithCache(AppContextHolder.getContext().applicationContext as Application),
            device_type = "android_gcm",
            mkt_id = 133,
            token = GlobalConfig.pushToken,
            device_info = CoreServerParamsHelper.getDeviceInfo(),
            gps = appComponentFactory.getGpsChecker().isGpsEnabled(),
            guid = Secret.getDeviceIdWithCache(AppContextHolder.getContext() as? Application) ?: "",
            gpsStatus = CoreServerParamsHelper.getGpsStatus(),
            trackServer = CoreServerParamsHelper.serverUrl,
            longitude = longitude,
            latitude = latitude,
            accuracy = 0,
            deviceType = CoreServerParamsHelper.TrackingPlatformType.ANDROID_APP.value,
            androidVersion = "2201",
            osVersion = "android ${android.os.Build.VERSION.RELEASE}",
            languageCode = LanguageManager.getLanguageCode(),
            appVersion = CoreServerParamsHelper.getAppVersion(),
            sessionId = appComponentFactory.createPrimaryStore().getSessionId(),
            traceId = appComponentFactory.createPrimaryStore().getTraceId(),
            networkType = CoreServerParamsHelper.getNetworkType(AppContextHolder.getContext().applicationContext).toString(),
            simOperator = DeviceUtils.getSimOperator(AppContextHolder.getContext()),
            reactVersion = SpearServiceLoader.getService(IReactService::class.java)
                ?.mainBundleVersion ?: 0,
            source = "android",
            packageName = AppContextHolder.getContext().packageName,
            simulator = DeviceUtils.getPhoneType(AppContextHolder.getContext()) == 1,
            networkOperator = DeviceUtils.getNetworkOperator(AppContextHolder.getContext()),
            securityDeviceFingerPrint = deviceFingerPrint
        );
    }

    /**
     * The pre-check failures below return a locally built response with an empty request id, the
     * TIMEOUT code and no client id, and nothing is sent.
     */
    suspend fun fireImpl(): ClientStatsResponse {
        // 1. pre-check network connection
        if (!NetworkUtils2.isNetworkConnected(AppContextHolder.getContext())) {
            LogManager.logVerbose(TAG) { "fireImpl() >>> network not available" };
            return ClientStatsResponse("", TCPError.TIMEOUT.ordinal, "network not available", null);
        }

        // 2. pre-check core server connection
        if (!CoreServer.isConnected()) {
            LogManager.logVerbose(TAG) { "fireImpl() >>> core server not connected" };
            return ClientStatsResponse("", TCPError.TIMEOUT.ordinal, "core server not connected", null);
        }

        // 3. build client stats flow & do execute
        val clientStats = buildClientStates();
        val lastClientId = LoginRepository.getDriverInfo().clientId
        // A missing cached client id is sent as an empty string.
        val clientStatsCommand = ClientStatsCommand(lastClientId ?: "", clientStats);
        // No timeout is applied here, so the coroutine stays suspended until the command invokes
        // one of the callback methods, which resumes the continuation.
        return suspendCoroutine<ClientStatsResponse> {
            clientStatsCommand.send(
                ClientStatsJobCallback(
                    clientStatsCommand,
                    it
                )
            );
            LogManager.logWarning(TAG) {
                "fireImpl() >>> send client stats with last client id:$lastClientId"
            };

        }
    }

    @AnyThread
    override suspend fun awaitResult(): ApiResponse<ClientStatsResponse> {
        // Any code other than NONE triggers the fallback, including the pre-check TIMEOUT. For
        // example, with the network down and cached id "abc", the result becomes code NONE with
        // clientid "abc" and the pre-check's empty request id.
        result = fireImpl();
        if (TCPError.NONE.ordinal != result.errcode) {
            LogManager.logWarning(TAG) {
                "fireImpl() >>> clientstat failed, check if have cached clientid";
            }
            val cachedClientId = LoginRepository.getDriverInfo().clientId
            // An empty cached id counts as absent, so the original error result is kept.
            if (cachedClientId != null && cachedClientId.isNotEmpty()) {
                LogManager.logWarning(TAG) {
                    "fire() >>> already have cached client id, just ignore the error";
                }
                // build ClientStatsResponse with clientId ignore the error info
                result = ClientStatsResponse(
                    result.requestid, TCPError.NONE.ordinal, null, cachedClientId
                )
            } else {
                LogManager.logWarning(TAG) {
                    "fire() >>> don't have any cached client id, so client stats failed";
                }
            }
        }
        // Returns itself so callers read the stored response through value.
        return this;
    }

    /**
     * Bridges the callback-style send to the suspended fireImpl coroutine. It holds the command so
     * that failures can report its request id.
     */
    inner class ClientStatsJobCallback(
        private val request: ClientStatsCommand,
        private val continuation: Continuation<ClientStatsResponse>
    ) : ResponseCallback2<ClientStatsResponse> {

        @WorkerThread
        override fun onFailure(error: ErrorInfo?) {
            LogManager.logInfo(TAG) {
                "onFailure() >>> get response failure, code:${error?.code}, msg:${error?.msg}";
            }
            // Reports the failure event with the error code as text, or an empty string when no
            // error info is given.
            Boussole.error(
                80100002, msg = error?.code?.toString() ?: ""
            )
            // A null error becomes the UNKNOWN ordinal with a null message and no client id.
            continuation.resume(
                ClientStatsResponse(
                    request.requestId(),
                    error?.code ?: TCPError.UNKNOWN.ordinal,
                    error?.msg,
                    null
                )
            );
        }

        @WorkerThread
        override fun onSuccess(response: ClientStatsResponse) {
            // A reply with a server-side error code is passed through unchanged, and the stored
            // client id is left untouched.
            if (TCPError.NONE.ordinal != response.errcode) {
                LogManager.logVerbose(TAG) {
                    "onSuccess() >>> response.code not OK, code[${response.errcode}] msg:${response.debug_msg}";
                }
                continuation.resume(response);
            } else {

                LogManager.logDebug(TAG) {
                    "onSuccess() >>> response success, client.id:${response.clientid}";
                }
                // Resuming inside the launched block means fireImpl returns only after
                // updateClientId has run on the main dispatcher, so callers see the new id already
                // stored.
                GlobalScope.launch(HandlerDispatchers.getMainDispatcher()) {
                    LoginRepository.updateClientId(
                        response.clientid
                    )
                    continuation.resume(response)
                }
            }
        }
    }

}

/*
 * Fetches an offline token from the driver auth endpoint, stores it through a string preference
 * delegate, and hands it out as a request header pair. getOfflineToken returns early when a token
 * is already stored. Otherwise it checks connectivity and the network service, then posts an empty
 * JSON object with the caller's token in a header. Each failure maps to an ErrCode value, and only
 * a response with code 0 and a non-empty token stores a non-empty value. clearOfflineToken stores
 * an empty string, so the next getOfflineToken call fetches again and getOfflineTokenHeader
 * returns null.
 */
package com.dalveren.foody.driver.login.business

import androidx.annotation.Keep
import androidx.annotation.WorkerThread
import api.ApiHosts
import com.dalveren.apm.base.gson.toJson
import app.logging2.LogManager
import app.services.SpearServiceLoader
import appstate.AppContextHolder
import com.google.gson.JsonObject
import com.google.gson.annotations.SerializedName
import com.google.gson.reflect.TypeToken
import com.dalveren.android.base.common.gson.Gsons
import com.dalveren.android.base.common.gson.safelyFromJsonType
import com.dalveren.android.foody.kit.common.LazyFactory
import com.dalveren.android.network.service.INetworkService
import com.dalveren.foody.common.network.BaseResponse
import com.dalveren.foody.driver.global.GlobalConfig
import network2.NetworkUtils2
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.Request
import okhttp3.RequestBody
import sp.StringSpDelegate

object OfflineTokenHelper {
    /**
     * Returns the object itself, so callers can reach the helper through an INSTANCE property.
     */
    val INSTANCE get() = this
    private const val TAG = "OfflineTokenManager"

    private val JSON_MEDIA_TYPE = "application/json; charset=utf-8".toMediaTypeOrNull()

    private val mNetworkService by LazyFactory.create {
        SpearServiceLoader.getService(INetworkService::class.java)
    }

    private val OFFLINE_TOKEN_API by LazyFactory.create {
        if ("indonesia" == "vietnam") {
            ApiHosts.vietnamHost + "/api/v5/auth/get_offline_token"
        } else {
            GlobalConfig.apiBaseUrl + "api/driver/get_offline_token"
        }
    }

    /**
     * Holds the stored token, with an empty string meaning none is held; getOfflineToken,
     * getOfflineTokenHeader and clearOfflineToken all rely on that emptiness rule.
     */
    private var offlineTokenSpDelegate: String by StringSpDelegate("login", "offline_token", "")

    /**
     * Makes a blocking request, so it must run off the main thread. It returns an ErrCode value:
     * for example, a stored token yields 0 with no request sent, and a lost connection yields -1.
     */
    @WorkerThread
    fun getOfflineToken(tobToken: String): Int {
        if (getStoredOfflineToken().isNotEmpty()) {
            LogManager.logWarning(TAG) {
                "getOfflineToken() >>> already have offline token"
            }
            return ErrCode.OK.value
        }

        if (!NetworkUtils2.isNetworkConnected(AppContextHolder.getContext())) {
            LogManager.logVerbose(TAG) {
                "getOfflineToken() >>> network not available"
            }
            return ErrCode.NETWORK_ERROR.value
        }

        val networkService = getNetworkService()
        if (networkService == null) {
            LogManager.logVerbose(TAG) {
                "getOfflineToken() >>> mNetworkService is null"
            }
            return ErrCode.NO_NETWORK_SERVICE_IMPL.value
        }

        LogManager.logDebug(TAG) {
            "getOfflineToken() >>> url:" + getOfflineTokenApiUrl()
        }

        // The endpoint receives an empty JSON object as its body; the caller's tobToken header
        // carries the identification.
        val body = RequestBody.create(JSON_MEDIA_TYPE, JsonObject().toJson())
        val request = Request.Builder()
            .header("x-shopee-tob-token", tobToken)
            .post(body)
            .url(getOfflineTokenApiUrl())
            .build()

        // A null result from execute becomes EMPTY_RSP (-3); every other outcome returns from
        // inside this block.
        return networkService.execute(request)?.let { response ->
            if (response.isSuccessful) {
                LogManager.logWarning(TAG) {
                    "getOfflineToken() >>> get offline token request success, try to check response"
                }
                val rspInJson = response.body?.string()
                if (rspInJson.isNullOrEmpty()) {
                    LogManager.logInfo(TAG) {
                        "getOfflineToken() >>> get offline token response is empty"
                    }
                    return ErrCode.API_ERROR.value
                }

                // When safelyFromJsonType returns null, the text is treated as malformed JSON and
                // reported as API_ERROR.
                val respJsonObject: BaseResponse<OfflineToken> =
                    Gsons.getDefault().safelyFromJsonType(rspInJson, OfflineTokenResponseType().type)
                        ?: run {
                            LogManager.logWarning(TAG) {
                                "getOfflineToken() >>> get offline token: not a valid json"
                            }
                            return ErrCode.API_ERROR.value
                        }

                LogManager.logWarning(TAG) {
                    "getOfflineToken() >>> get offline token code: " + respJsonObject.code + " msg: " + respJsonObject.msg
                }

                // A non-zero code in the parsed envelope counts as a rejection even though the
                // HTTP status was successful.
                if (respJsonObject.code != 0) {
                    LogManager.logInfo(TAG) {
                        "getOfflineToken() >>> get offline token code: " + respJsonObject.code
                    }
                    return ErrCode.API_ERROR.value
                }

                val offlineToken = respJsonObject.data?.offlineToken
                if (offlineToken.isNullOrEmpty()) {
                    LogManager.logInfo(TAG) {
                        "getOfflineToken() >>> get offline token offline_token is empty!"
                    }
                    return ErrCode.API_ERROR.value
                }

                LogManager.logWarning(TAG) {
                    "getOfflineToken() >>> check response success"
                }

                // success, save offline token
                saveOfflineToken(offlineToken)
                return ErrCode.OK.value
            } else {
                // unknown code
                val result = response.code
                LogManager.logInfo(TAG) {
                    "getOfflineToken() >>> " +
                            "response unknown error code[$result] msg[${response.body}]"
                }
                // Releases the unread response before returning the error.
                response.close()
                return ErrCode.API_ERROR.value
            }
        } ?: ErrCode.EMPTY_RSP.value
    }

    /**
     * Returns the header name and stored token for later requests, or null when nothing is stored
     * so callers can skip the header.
     */
    fun getOfflineTokenHeader(): Pair<String, String>? {
        return if (getStoredOfflineToken().isNotEmpty()) {
            Pair("SPC-B-OFT", getStoredOfflineToken())
        } else null
    }

    /**
     * Gson fills this class by reflection from the offline_token field inside the response's data
     * object.
     */
    @Keep
    data class OfflineToken(
        @SerializedName("offline_token")
        val offlineToken: String = ""
    )

    fun clearOfflineToken() {
        LogManager.logWarning(TAG) {
            "clearOfflineToken() >>> clearOfflineToken"
        }
        saveOfflineToken("")
    }

    private fun getNetworkService(): INetworkService? {
        return mNetworkService
    }

    private fun getOfflineTokenApiUrl(): String {
        return OFFLINE_TOKEN_API
    }

    private fun getStoredOfflineToken(): String {
        return offlineTokenSpDelegate
    }

    private fun saveOfflineToken(token: String) {
        offlineTokenSpDelegate = token
    }

    /**
     * Success is 0 and every failure is negative, so callers can compare a result against
     * OK.value.
     */
    enum class ErrCode(val value: Int) {
        OK(0),
        NETWORK_ERROR(-1),
        NO_NETWORK_SERVICE_IMPL(-2),
        EMPTY_RSP(-3),
        API_ERROR(-4)
    }

    /**
     * Captures the full generic type BaseResponse<OfflineToken> so Gson can parse the nested data
     * field despite type erasure.
     */
    private class OfflineTokenResponseType : TypeToken<BaseResponse<OfflineToken>>()
}

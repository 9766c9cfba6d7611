/*
 * Fetches a live chat access token and hands it to a TokenProvider callback. requestToken runs a
 * GET on a background coroutine. parseResponse turns the HTTP response into a Result2 by checking
 * the status, decoding the JSON envelope, and checking its code and data. The result decides which
 * callback method is called.
 */
package com.dalveren.foody.driver.livechat

import com.dalveren.android.base.common.gson.Gsons
import com.dalveren.android.foody.kit.common.LazyFactory
import com.dalveren.android.network.service.INetworkService
import com.dalveren.foody.common.network.BaseResponse
import com.dalveren.foody.common.network.BizException
import com.dalveren.foody.common.network.Empty
import com.dalveren.foody.common.network.HttpException
import com.dalveren.foody.common.network.emptyClazzName
import com.dalveren.foody.driver.global.GlobalConfig
import com.dalveren.sz.livechat.addon.http.GetTokenResponse
import com.dalveren.sz.livechat.addon.livechatgettoken.proto.TokenResponse
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import app.logging2.LogManager
import okhttp3.Response
import bridge.provider.TokenProvider
import app.result2.Result2
import app.services.SpearServiceLoader
import app.threading.HandlerDispatchers

class LiveChatGetTokenProvider : TokenProvider {

    private val mNetworkService by LazyFactory.create { SpearServiceLoader.getService(INetworkService::class.java) }

    /**
     * Built once per instance by appending the path directly to apiBaseUrl, so the base URL is
     * expected to end with a slash.
     */
    private val tokenUrl = "${GlobalConfig.apiBaseUrl}api/driver/customer-service/chat/token"

    override fun requestToken(callback: TokenProvider.TokenCallback) {
        // The callback is invoked inside this coroutine, on the api dispatcher's thread rather
        // than the caller's.
        GlobalScope.launch(HandlerDispatchers.apiDispatcher) {
            // A missing network service gives a null response, which is reported as a failure.
            val response = mNetworkService?.doGet(tokenUrl)
            val tokenResponse: Result2<TokenResponse> = when (response) {
                null -> Result2.Failure(HttpException(message = "Request failed"))
                else -> response.parseResponse()
            }
            if (tokenResponse is Result2.Success) {
                val token = tokenResponse.data
                LogManager.logDebug("LiveChatGetTokenProvider"){"Get access token success"}
                // On success the token is wrapped with code 0 and an empty message; on failure the
                // cause is only logged and onTokenFailed receives null.
                callback.onTokenReceived(GetTokenResponse(0, "", token))
            }
            if (tokenResponse is Result2.Failure) {
                LogManager.logInfo("LiveChatGetTokenProvider"){"Get access token failed. ${tokenResponse.cause}"}
                callback.onTokenFailed(null)
            }
        }
    }

    private inline fun <reified T> Response.parseResponse(): Result2<T> {
        // A non-2xx status fails with the HTTP code and message, and the body is not read.
        if (!this.isSuccessful) {
            return Result2.Failure(HttpException(httpCode = this.code, message = this.message))
        }
        return try {
            val json = this.body?.string()
            if (json.isNullOrEmpty()) {
                Result2.Failure(HttpException(message = "Response body is empty"))
            } else {
                // The envelope is always decoded with BaseTokenResponseType, and a null decode
                // result, such as a body of "null", counts as empty.
                val baseResponse: BaseResponse<T> = Gsons.getDefault()
                    .fromJson<BaseResponse<T>>(json, BaseTokenResponseType().type)
                    ?: return Result2.Failure(HttpException(message = "Response body is empty"))
                val baseResponseCode = baseResponse.code
                // A missing or nonzero envelope code is a business failure that keeps any returned
                // data; for example, code 5 with msg "x" gives BizException(5, "x").
                if (baseResponseCode == null || baseResponseCode != 0) {
                    return Result2.Failure(
                        cause = BizException(baseResponse.code, baseResponse.msg),
                        data = baseResponse.data
                    )
                }
                // if data field is no config in T, it's the default
                return if (T::class.java.name == emptyClazzName) {
                    Result2.Success(Empty() as T)
                } else {
                    if (baseResponse.data != null) {
                        Result2.Success(baseResponse.data)
                    } else {
                        Result2.Failure(HttpException(message = "Response data filed required nonNull but null"))
                    }
                }
            }
        } catch (t: Throwable) {
            // Any exception from reading or parsing the body is wrapped in an HttpException as its
            // cause.
            Result2.Failure(t.let { HttpException(cause = it) ?: HttpException(message = "Unknown Error") })
        }
    }

    companion object
}

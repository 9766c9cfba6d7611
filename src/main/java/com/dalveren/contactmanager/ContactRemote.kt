/*
 * Turns the callback-based gateway call, which looks up user info for a batch of phone numbers,
 * into a suspend function. Each attempt POSTs the request body to a fixed path. A success resumes
 * the caller with the parsed response. An error is logged and, while attempts remain, starts a
 * fresh call with the count lowered by one. With retryTimes = 2, up to three requests go out
 * before null is returned.
 */
package com.dalveren.contactmanager

import app.gateway2.Callback2
import app.gateway2.GatewayRequest
import app.log5.SppLog
import com.dalveren.contactmanager.bean.GetUserInfoByPhonesRequest
import com.dalveren.contactmanager.bean.GetUserInfoByPhonesResponse
import com.ixbevo.basesdk.network.HttpUtil
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.resume

internal object ContactRemote {

    suspend fun getUserInfoByPhones(
        requestBody: GetUserInfoByPhonesRequest,
        retryTimes: Int
    ): GetUserInfoByPhonesResponse? {
        // Only the callbacks resume the continuation, so the caller stays suspended until one of
        // them fires.
        return suspendCancellableCoroutine { continuation ->
            HttpUtil.sharedInstance.sendRequest(
                GatewayRequest.GatewayRequestBuilder<GetUserInfoByPhonesResponse>()
                    .setPath("/user/v1/batch/get-user-info-by-phone")
                    .setBody(requestBody)
                    .setResponseType(GetUserInfoByPhonesResponse::class.java)
                    .setMethod("POST")
                    .build(),
                object : Callback2<GetUserInfoByPhonesResponse?> {
                    override fun onError(code: Int, errorMessage: String, errorData: String?) {
                        SppLog.error("ContactRemote", "getUserInfoByPhones{ code = $code, msg = $errorMessage }")
                        // Retry with one attempt less; give up with null when none are left
                        if (retryTimes > 0) {
                            GlobalScope.launch {
                                // The nested call suspends in a new coroutine until its own
                                // retries finish, and its result is passed through unchanged, even
                                // when it is null.
                                continuation.resume(getUserInfoByPhones(requestBody, retryTimes - 1))
                            }
                        } else {
                            continuation.resume(null)
                        }
                    }

                    // A null gateway response is passed on as is, so the caller cannot tell it
                    // apart from exhausted retries.
                    override fun onSuccess(response: GetUserInfoByPhonesResponse?) {
                        continuation.resume(response)
                    }
                }
            )
        }
    }

}

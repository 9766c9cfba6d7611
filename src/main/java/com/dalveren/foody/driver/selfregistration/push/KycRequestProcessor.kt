/*
 * Handles a KYC-request push in the same order as the applicant-status handler. It requires a
 * channel and a body, then parses the body into an EntityKycRequest. Each failure reports an error
 * and marks the push item read. After a successful parse, only a kycRequestType of 2 has an
 * effect: it starts a user-status reload. Every other type, including null, is dropped silently.
 */
package com.dalveren.foody.driver.selfregistration.push

import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import com.dalveren.android.base.common.gson.Gsons
import com.dalveren.android.base.common.gson.safelyFromJsonElement
import com.dalveren.foody.driver.push.PushProcessor
import com.dalveren.foody.driver.user.UserManager
import app.config.holder.ConfigHolder
import entity.EntityKycRequest
import app.logging2.LogManager
import push.message.PushMessageWithSource
import push.PushDispatcher
import reporting.ErrorReporter

class KycRequestProcessor: PushDispatcher {

    override fun dispatch(pushMessage: PushMessageWithSource, isSync: Boolean) {
        val channelId = pushMessage.data?.channel
        if (channelId == null) {
            logError("KycRequest push error, [channelId] is null")
            PushProcessor.markPushItemRead(PushProcessor.buildPushItem(pushMessage, isSync))
            return
        }
        val kycRequestPushData = pushMessage.data?.body
        if (kycRequestPushData == null) {
            logError("ApplicantStatus push error, [push data body] is null")
            PushProcessor.markPushItemRead(PushProcessor.buildPushItem(pushMessage, isSync))
            return
        }
        LogManager.logWarning(TAG) { "receive kyc request push message. channel = $channelId, data = $kycRequestPushData." }

        // A null parse result goes down the same report-and-mark-read path as a missing channel or
        // body.
        val kycRequest = Gsons.getDefault().safelyFromJsonElement(kycRequestPushData, EntityKycRequest::class.java
        )
        if (kycRequest == null) {
            logError("KycRequest push error, [KycRequest] is null")
            PushProcessor.markPushItemRead(PushProcessor.buildPushItem(pushMessage, isSync))
            return
        }

        val kycRequestType = kycRequest.kycRequestType
        // request type 2 refreshes the user status
        if (kycRequestType != null && kycRequestType == 2) {
            // The coroutine runs on GlobalScope, so it is not tied to any lifecycle and dispatch
            // returns without waiting for it.
            GlobalScope.launch { UserManager.getUserStatus() }
        }
    }

    /**
     * Errors go only to ErrorReporter, wrapped in an Exception that carries the given text.
     */
    private fun logError(msg: String) {
        ErrorReporter.report(Exception(msg))
    }

    companion object {
        private const val TAG = "KycRequestProcessor"
    }
}

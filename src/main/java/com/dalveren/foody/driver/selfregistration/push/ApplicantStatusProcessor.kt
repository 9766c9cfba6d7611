/*
 * Handles an applicant-status push by checking that the message has a channel and a body, then
 * parsing the body into an EntityApplicant with the default Gson instance. If either field is
 * missing or parsing yields null, it reports an error and marks the push item read before
 * returning. After a successful parse, an applyStatus of 2 also triggers a consent refresh. Every
 * parsed message then starts a user-status reload in a GlobalScope coroutine.
 */
package com.dalveren.foody.driver.selfregistration.push

import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import com.dalveren.android.base.common.gson.Gsons
import com.dalveren.android.base.common.gson.safelyFromJsonElement
import com.dalveren.foody.driver.consent.viewmodel.ConsentPreFetchManager
import com.dalveren.foody.driver.push.PushProcessor
import com.dalveren.foody.driver.user.UserManager
import app.config.holder.ConfigHolder
import entity.EntityApplicant
import app.logging2.LogManager
import push.message.PushMessageWithSource
import push.PushDispatcher
import reporting.ErrorReporter

class ApplicantStatusProcessor: PushDispatcher {

    /**
     * isSync is used only when building the push item that the failure paths mark as read.
     */
    override fun dispatch(pushMessage: PushMessageWithSource, isSync: Boolean) {
        val channelId = pushMessage.data?.channel
        if (channelId == null) {
            logError("ApplicantStatus push error, [channelId] is null")
            // Each failure path builds a push item from the message and the sync flag and marks it
            // read, so a bad message ends here instead of reaching parsing.
            PushProcessor.markPushItemRead(PushProcessor.buildPushItem(pushMessage, isSync))
            return
        }
        val applicantStatusPushData = pushMessage.data?.body
        if (applicantStatusPushData == null) {
            logError("ApplicantStatus push error, [push data body] is null")
            PushProcessor.markPushItemRead(PushProcessor.buildPushItem(pushMessage, isSync))
            return
        }
        LogManager.logWarning(TAG) { "receive applicant status push message. channel = $channelId, data = $applicantStatusPushData." }

        // A null result is treated as a parse failure and handled the same way as the missing
        // fields above.
        val applicantStatus = Gsons.getDefault().safelyFromJsonElement(applicantStatusPushData, EntityApplicant::class.java
        )
        if (applicantStatus == null) {
            logError("ApplicantStatus push error, [applicantStatus] is null")
            PushProcessor.markPushItemRead(PushProcessor.buildPushItem(pushMessage, isSync))
            return
        }

        val applyStatus = applicantStatus.applyStatus
        // apply status 2: all consents are fetched again
        if (applyStatus != null && applyStatus == 2) {
            LogManager.logWarning(TAG) { "kyc status updates, re-fetch all consents" }
            ConsentPreFetchManager.refreshConsents()
        }
        // This reload runs for every parsed message, whatever its applyStatus. Because it is
        // launched and not awaited, dispatch returns before the reload finishes.
        GlobalScope.launch { UserManager.getUserStatus() }
    }

    /**
     * Nothing is logged locally; the message is wrapped in an Exception and sent only to
     * ErrorReporter.
     */
    private fun logError(msg: String) {
        ErrorReporter.report(Exception(msg))
    }

    companion object {
        private const val TAG = "ApplicantStatusProcessor"
    }
}

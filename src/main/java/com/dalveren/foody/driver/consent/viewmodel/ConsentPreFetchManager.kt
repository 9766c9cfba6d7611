/*
 * Tracks which consents the user has not signed on the server. Logging in runs refreshConsents,
 * which queries all consent statuses on a worker dispatcher, adds each type missing from the reply
 * to fetchedConsentIds and keeps the showable subset in _needShowConsents. Logging out clears
 * both. registLoginListener must run first for these callbacks to arrive.
 */
package com.dalveren.foody.driver.consent.viewmodel

import login.LoginStateListener
import com.dalveren.foody.driver.consent.data.ConsentType
import com.dalveren.foody.driver.consent.repo.ConsentManagementRepo
import com.dalveren.foody.driver.login.business.LoginRepository
import com.dalveren.foody.driver.login.business.LoginScope
import app.consent.datasharing.DataSharingFetcher
import java.util.concurrent.ConcurrentLinkedQueue
import kotlinx.coroutines.launch
import logging.GLog as FPLogger
import reporting.ErrorReporter
import app.thread2.MainThreadChecker
import app.threading.HandlerDispatchers

object ConsentPreFetchManager : LoginStateListener {

    private const val TAG = "ConsentStaPreFetcher"

    internal class ConsentAssertLoadFailedException(msg: String) : Exception(msg)

    /**
     * Only these ids raise an error report when their content is unavailable; other ConsentType
     * values are dropped silently.
     */
    private val allConsentIds = listOf(
        ConsentType.TERM_OF_SERVICE,
        ConsentType.PRIVACY_POLICY,
        ConsentType.MARKETING_COMMUNICATION,
        ConsentType.DATA_SHARING_AFFILIATES,
    ).map { it.consentId }

    /**
     * Written from the worker coroutine and the logout callback, so it is volatile and replaced
     * whole.
     */
    @Volatile
    private var _needShowConsents = emptyList<String>()

    /**
     * After a successful refresh it holds the ids absent from the server reply, that is, the
     * unsigned consents.
     */
    private val fetchedConsentIds = ConcurrentLinkedQueue<String>()

    /**
     * True before any successful refresh, after logout or removal, or when the reply listed the
     * id. For example, a reply holding only the terms id makes this true for terms.
     */
    fun isConsentNotFetched(consentType: ConsentType): Boolean {
        return fetchedConsentIds.none { it == consentType.consentId }
    }

    fun registLoginListener() {
        // When disallowed, nothing registers, so no login callback ever refreshes or clears the
        // state.
        if (!MainThreadChecker.isMainThreadAllowed()) {
            FPLogger.d(TAG) { "fetchWhenLogin() >>> skip for supportConsentFeature=false" }
            return
        }
        FPLogger.d(TAG) { "registLoginListener" }
        LoginRepository.addObserver(this, true)
    }

    fun removeFetchedConsent(consentType: ConsentType) {
        fetchedConsentIds.remove(consentType.consentId)
    }

    override fun onLogout() {
        FPLogger.w(TAG) { "onLogout clear all consent status" }
        _needShowConsents = emptyList()
        fetchedConsentIds.clear()
    }

    override fun onLogin() {
        FPLogger.w(TAG) { "onLogin try to fetch consent status" }
        refreshConsents()
    }

    fun refreshConsents() {
        LoginScope.launch(HandlerDispatchers.worker) {
            val result = ConsentManagementRepo.queryAllConsentStatus()
            // A failed result gives null and falls through to the failure log, leaving the
            // previous state untouched.
            result.getOrNull()
                ?.takeIf { result.isSuccess }
                ?.run {
                    // A null reply list counts as nothing signed.
                    val remoteReplyStatus = replyList?.map { it.consentId } ?: emptyList()
                    // The sequence is lazy, so ids are re-added one at a time as toList pulls each
                    // element.
                    fetchedConsentIds.clear()
                    val consents = ConsentType.values()
                        .asSequence()
                        .filter {
                            !remoteReplyStatus.contains(it.consentId)
                        }
                        .map {
                            FPLogger.d(TAG) { "unsigned consentId ${it.consentId}" }
                            fetchedConsentIds.add(it.consentId)
                            it.consentId
                        }
                        .filter {
                            // keeps only consents whose content can be shown
                            val valid = when (it) {
                                ConsentType.TERM_OF_SERVICE.consentId,
                                ConsentType.PRIVACY_POLICY.consentId -> true
                                ConsentType.DATA_SHARING_AFFILIATES.consentId -> DataSharingFetcher().isAvailable()
                                ConsentType.MARKETING_COMMUNICATION.consentId -> DataSharingFetcher().isAvailable()
                                else -> false
                            }
                            // An id filtered out here still stays in fetchedConsentIds.
                            if (allConsentIds.contains(it) && !valid) {
                                val sentryErrorMsg = "Assets File for consent $it can not load"
                                ErrorReporter.e(ConsentAssertLoadFailedException(sentryErrorMsg))
                                FPLogger.v(TAG) { "fetchWhenLogin() >>> invalid content: consent=$it" }
                            }
                            valid
                        }
                        .toList()
                    FPLogger.w(TAG) { "fetch() >>> _needShowConsents=$consents" }
                    _needShowConsents = consents
                    return@launch
                }

            FPLogger.i(TAG) { "fetch() >>> failed by ${result.exceptionOrNull()}" }
        }
    }
}

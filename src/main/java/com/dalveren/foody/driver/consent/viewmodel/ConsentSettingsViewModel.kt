/*
 * Keeps the on-screen state of the marketing and affiliate data-sharing consent switches and sends
 * agree or reject choices through ConsentManagementRepo. fetchStatuses first shows both switches
 * as ToggledConsentSwitch, queries all statuses on the IO dispatcher, then publishes
 * DisabledConsentSwitch with the fetched status, or EnabledConsentSwitch with REJECT if the query
 * fails. toggle reads the switch's current LiveData value, so it does nothing until fetchStatuses
 * has set one. It marks the switch as toggled, submits the opposite choice off the main thread and
 * writes the outcome back inside switchToMainThread. Failures post to errorMessage, and a
 * successful decline posts to successMessage.
 */
package com.dalveren.foody.driver.consent.viewmodel

import androidx.annotation.WorkerThread
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.dalveren.foody.driver.user.switchToMainThread
import androidx.lifecycle.viewModelScope
import appstate.AppContextHolder
import com.dalveren.foody.driver.consent.data.ConsentStatus
import com.dalveren.foody.driver.consent.data.ConsentType
import com.dalveren.foody.driver.consent.repo.ConsentManagementRepo
import com.dalveren.foody.driver.id.R
import consent.ConsentSettings
import consent.ConsentStatusData
import consent.DisabledConsentSwitch
import consent.EnabledConsentSwitch
import consent.ToggledConsentSwitch
import kotlinx.coroutines.launch
import app.logging2.LogManager
import app.threading.HandlerDispatchers

class ConsentSettingsViewModel : ViewModel() {

    private val mutableMarketingState = MutableLiveData<ConsentSettings>()
    val marketingState: LiveData<ConsentSettings> = mutableMarketingState

    private val mutableDataSharingState = MutableLiveData<ConsentSettings>()
    val dataSharingState: LiveData<ConsentSettings> = mutableDataSharingState

    private val mutableErrorMessage = MutableLiveData<String>()
    val errorMessage: LiveData<String> = mutableErrorMessage

    private val mutableSuccessMessage = MutableLiveData<String>()
    val successMessage: LiveData<String> = mutableSuccessMessage

    /**
     * Blocking repo call, run only from the IO coroutine in toggle; it returns true only when the
     * Result succeeded and holds exactly true, so a failure, false or null all return false.
     */
    @WorkerThread
    private fun submitAgree(consentType: ConsentType): Boolean {
        val result = ConsentManagementRepo.agreeConsent(consentType)
        return result.isSuccess && result.getOrNull() == true
    }

    @WorkerThread
    private fun submitReject(consentType: ConsentType): Boolean {
        val result = ConsentManagementRepo.rejectConsent(consentType)
        return result.isSuccess && result.getOrNull() == true
    }

    // A switch that is still being toggled never counts as agreed.
    fun ConsentSettings.isAgreed() =
        when (switchStatus) {
            is ToggledConsentSwitch -> false
            is DisabledConsentSwitch -> switchStatus.consentStatus == ConsentStatus.AGREE
            is EnabledConsentSwitch -> switchStatus.consentStatus == ConsentStatus.AGREE
        }

    fun toggle(
        consentType: ConsentType,
    ) {
        // Only these two consent types have a LiveData here; any other type is logged and toggle
        // returns without changing anything.
        val liveData: MutableLiveData<ConsentSettings>? = when (consentType) {
            ConsentType.MARKETING_COMMUNICATION -> mutableMarketingState
            ConsentType.DATA_SHARING_AFFILIATES -> mutableDataSharingState
            else -> {
                LogManager.logVerbose(TAG) { "toggle() >>> unexpected consentType $consentType" }
                null
            }
        }
        liveData ?: return
        val currentValue = liveData.value
        // The value stays null until fetchStatuses has published one, so a toggle before that is
        // only logged.
        if (currentValue == null) {
            LogManager.logWarning(TAG) { "value of $consentType livedata is null" }
            return
        }

        // A switch still in ToggledConsentSwitch reads as not agreed, so toggling it at that point
        // submits agree.
        val isCurrentlyAgreed = currentValue.isAgreed()
        LogManager.logDebug(TAG) {
            "toggle() >>> try $consentType from $isCurrentlyAgreed to ${!isCurrentlyAgreed}"
        }

        // Setting value directly needs the main thread, so toggle must be called there; the
        // pending switch keeps its old consentStatus until the request finishes.
        liveData.value = ConsentSettings(
            consentType,
            ToggledConsentSwitch(false, currentValue.switchStatus.consentStatus)
        )
        viewModelScope.launch(HandlerDispatchers.ioDispatcher) {
            // Example: current status AGREE, so isCurrentlyAgreed is true, submitReject runs, and
            // on success the switch becomes DisabledConsentSwitch(true, REJECT) with the decline
            // message.
            val success = if (isCurrentlyAgreed) {
                submitReject(consentType)
            } else {
                submitAgree(consentType)
            }
            switchToMainThread {
                if (success) {
                    val updateStatus =
                        if (isCurrentlyAgreed) ConsentStatus.REJECT else ConsentStatus.AGREE
                    liveData.value =
                        ConsentSettings(consentType, DisabledConsentSwitch(true, updateStatus))

                    // Only a decline posts a success message; a successful agree updates the
                    // switch alone.
                    if (isCurrentlyAgreed) {
                        mutableSuccessMessage.value =
                            AppContextHolder.context.getString(R.string.consent_decline_success)
                    }
                } else {
                    // Restore the previous status so the user can retry.
                    liveData.value = ConsentSettings(
                        consentType,
                        EnabledConsentSwitch(true, currentValue.switchStatus.consentStatus)
                    )
                    // The same network_error text is shown whether the request failed or the repo
                    // returned false.
                    mutableErrorMessage.value = AppContextHolder.context.getString(
                        R.string.network_error
                    )
                }
                // Reads liveData.value after the branch above has written it, so the log shows the
                // final state.
                LogManager.logDebug(TAG) { "toggle() >>> end by $consentType ${liveData.value}" }
            }
        }
    }

    /**
     * Each call resets both switches to the loading state before querying, so calling it again
     * restarts the load from scratch.
     */
    fun fetchStatuses() {
        viewModelScope.launch(HandlerDispatchers.ioDispatcher) {
            // Show both switches as loading until the query finishes.
            switchToMainThread {
                mutableMarketingState.value = ConsentSettings(
                    ConsentType.MARKETING_COMMUNICATION, ToggledConsentSwitch(
                        false, ConsentStatus.REJECT
                    )
                )

                mutableDataSharingState.value = ConsentSettings(
                    ConsentType.DATA_SHARING_AFFILIATES, ToggledConsentSwitch(
                        false, ConsentStatus.REJECT
                    )
                )
            }
            val result = ConsentManagementRepo.queryAllConsentStatus()
            // response is null both when the query failed and when it succeeded with null; either
            // case takes the failure branch.
            val response = if (result.isFailure) null else result.getOrNull()

            if (result.isFailure || response == null) {
                switchToMainThread {
                    // On failure both switches show REJECT in EnabledConsentSwitch with false as
                    // the first flag, unlike the success path, which passes true.
                    mutableMarketingState.value = ConsentSettings(
                        ConsentType.MARKETING_COMMUNICATION, EnabledConsentSwitch(
                            false, ConsentStatus.REJECT
                        )
                    )

                    mutableDataSharingState.value = ConsentSettings(
                        ConsentType.DATA_SHARING_AFFILIATES, EnabledConsentSwitch(
                            false, ConsentStatus.REJECT
                        )
                    )

                    mutableErrorMessage.value = AppContextHolder.context.getString(
                        R.string.network_error
                    )
                }
            } else {
                // The first reply whose consentId matches wins; a null replyList, no matching
                // entry or an unknown replyStatus leaves null, which falls back to REJECT below.
                val marketingStatus = response.replyList
                    ?.firstOrNull { consent ->
                        consent.consentId == ConsentType.MARKETING_COMMUNICATION.consentId
                    }?.toConsentStatus()
                val dataSharingStatus = response.replyList
                    ?.firstOrNull { consent ->
                        consent.consentId == ConsentType.DATA_SHARING_AFFILIATES.consentId
                    }
                    ?.toConsentStatus()
                switchToMainThread {
                    ConsentSettings(
                        ConsentType.MARKETING_COMMUNICATION,
                        DisabledConsentSwitch(
                            true, marketingStatus ?: ConsentStatus.REJECT
                        )
                    )

                    mutableMarketingState.value =
                        ConsentSettings(
                            ConsentType.MARKETING_COMMUNICATION, DisabledConsentSwitch(
                                true, marketingStatus ?: ConsentStatus.REJECT
                            )
                        )

                    mutableDataSharingState.value =
                        ConsentSettings(
                            ConsentType.DATA_SHARING_AFFILIATES, DisabledConsentSwitch(
                                true, dataSharingStatus ?: ConsentStatus.REJECT
                            )
                        )
                }
            }
        }
    }

    /**
     * Returns the first ConsentStatus whose status equals replyStatus, or null when no value
     * matches.
     */
    private fun ConsentStatusData.toConsentStatus() =
        ConsentStatus.values().firstOrNull { this.replyStatus == it.status }

    companion object {
        /**
         * Tag passed to every LogManager call in this class.
         */
        private const val TAG = "ConsentSettingViewModel"
    }
}

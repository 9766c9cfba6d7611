package com.dalveren.foody.driver.consent.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.logging2.LogManager
import app.threading.HandlerDispatchers
import appstate.AppContextHolder
import com.dalveren.foody.driver.consent.data.ConsentStatus
import com.dalveren.foody.driver.consent.data.ConsentType
import com.dalveren.foody.driver.consent.repo.ConsentManagementRepo
import com.dalveren.foody.driver.id.R
import com.dalveren.foody.driver.user.switchToMainThread
import kotlinx.coroutines.launch

/**
 * The data sharing page: accepting or declining sends the shown consents (marketing
 * communication, data sharing with affiliates) to ConsentManagementRepo; the status is posted once
 * every request succeeded, an error message otherwise.
 */
class DataSharingViewModel : ViewModel() {

    private val mutableErrorMessage = MutableLiveData<String?>()
    private val mutableConsentStatus = MutableLiveData<ConsentStatus>()

    fun errorMessage(): LiveData<String?> = mutableErrorMessage

    fun consentStatus(): LiveData<ConsentStatus> = mutableConsentStatus

    fun initialize() {
        LogManager.logDebug(TAG) { "initialize()" }
    }

    fun acceptConsent(showMarketing: Boolean, showSharing: Boolean) =
        submit(ConsentStatus.AGREE, shownTypes(showMarketing, showSharing))

    fun declineConsent(showMarketing: Boolean, showSharing: Boolean) =
        submit(ConsentStatus.REJECT, shownTypes(showMarketing, showSharing))

    private fun shownTypes(showMarketing: Boolean, showSharing: Boolean) = listOfNotNull(
        ConsentType.MARKETING_COMMUNICATION.takeIf { showMarketing },
        ConsentType.DATA_SHARING_AFFILIATES.takeIf { showSharing },
    )

    private fun submit(status: ConsentStatus, types: List<ConsentType>) {
        viewModelScope.launch(HandlerDispatchers.ioDispatcher) {
            val success = types.all { type ->
                val result = if (status == ConsentStatus.AGREE) {
                    ConsentManagementRepo.agreeConsent(type)
                } else {
                    ConsentManagementRepo.rejectConsent(type)
                }
                result.isSuccess && result.getOrNull() == true
            }
            LogManager.logDebug(TAG) { "submit() >>> $status $types success[$success]" }
            switchToMainThread {
                if (success) {
                    mutableConsentStatus.value = status
                } else {
                    mutableErrorMessage.value = AppContextHolder.context.getString(R.string.network_error)
                }
            }
        }
    }

    companion object {
        private const val TAG = "DataSharingViewModel"
    }
}

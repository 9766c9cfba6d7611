/*
 * Drives a driver's account deletion screen. loadAccountInfo fills the observable fields from the
 * logged-in driver's phone and from AccountDeletionDiff. confirmClicked asks the repository
 * whether deletion is allowed, and deleteAccount carries it out. Both calls run on the API
 * dispatcher and switch back to the main dispatcher before writing LiveData. A Passed check only
 * sets success, while a Failed check publishes ShowConditions through state.
 */
package com.dalveren.foody.driver.account.viewmodel

import android.text.SpannableString
import android.view.View
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.account2.DeleteFlagHolder
import app.threading.HandlerDispatchers
import account.DeletionAction
import account.DeletionCheckState
import account.DeletionRequirementsUiState
import appstate.AppContextHolder
import com.dalveren.android.foody.kit.common.LazyFactory
import com.dalveren.foody.driver.account.AccountDeletionDiff
import com.dalveren.foody.driver.account.data.AccountDeletionRepo
import com.dalveren.foody.driver.id.R
import com.dalveren.foody.driver.login.business.LoginRepository
import com.dalveren.foody.driver.tracker.TrackerUtils
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import prefs.Result2

class AccountDeletionViewModel : ViewModel() {
    /**
     * Created on first access, so building the view model does no repository work until a call
     * needs it.
     */
    val mRepo: AccountDeletionRepo by LazyFactory.create { AccountDeletionRepo() }
    private val mutableMessage = MutableLiveData<String>()
    val message: LiveData<String> = mutableMessage

    private val mutableItems = MutableLiveData<List<DeletionRequirementsUiState>>()
    val items: LiveData<List<DeletionRequirementsUiState>> = mutableItems

    private val mutableChecked = MutableLiveData<Boolean>()
    val checked: LiveData<Boolean> = mutableChecked

    private val mutableLoading = MutableLiveData<Boolean>()
    val loading: LiveData<Boolean> = mutableLoading

    private val mutableSuccess = MutableLiveData<Boolean>()
    val success: LiveData<Boolean> = mutableSuccess

    private val mutableError = MutableLiveData<String>()
    val error: LiveData<String> = mutableError

    private val mutableState = MutableLiveData<DeletionAction>()
    val state: LiveData<DeletionAction> = mutableState

    /**
     * Starts as VISIBLE, so the controls show until loadAccountInfo decides whether deletion is
     * supported.
     */
    private val mutableVisibility = MutableLiveData(View.VISIBLE)
    val visibility: LiveData<Int> = mutableVisibility

    val notice: SpannableString = AccountDeletionDiff.getTermsOfServiceSpannable()

    fun confirmClicked() {
        TrackerUtils.trackUserBehavior(
            "foody_driver_account_deletion",
            targetType = "confirm_and_proceed_button",
            operation = "click"
        )
        // Set on the main thread before launching, and cleared in every branch below, so a
        // returned result never leaves loading on.
        mutableLoading.value = true
        viewModelScope.launch(HandlerDispatchers.getApiDispatcher()) {
            // Any result that is not Result2.Success falls to the else branch, which posts the
            // same localized system-error text as deleteAccount.
            when (val result = mRepo.checkCanDeleteAccount()) {
                is Result2.Success -> withContext(HandlerDispatchers.getMainDispatcher()) {
                    mutableLoading.value = false
                    when (val deletionState = result.data) {
                        is DeletionCheckState.Passed -> {
                            mutableSuccess.value = true
                        }
                        is DeletionCheckState.Failed -> {
                            mutableState.value = DeletionAction.ShowConditions(deletionState.conditions)
                        }
                    }
                }
                else -> withContext(HandlerDispatchers.getMainDispatcher()) {
                    mutableLoading.value = false
                    mutableError.value = AppContextHolder.getContext().getString(R.string.account_delete_system_error_toast)
                }
            }
        }
    }

    fun deleteAccount() {
        mutableLoading.value = true
        viewModelScope.launch(HandlerDispatchers.getApiDispatcher()) {
            val result = mRepo.deleteAccount()
            // Raised as soon as the call returns, whether or not it succeeded, and before
            // switching back to the main dispatcher.
            DeleteFlagHolder.flag = true
            when (result) {
                is Result2.Success -> withContext(HandlerDispatchers.getMainDispatcher()) {
                    mutableLoading.value = false
                    // The repository's success payload is itself a DeletionAction, so it goes
                    // straight to state, the same field that carries ShowConditions.
                    mutableState.value = result.data
                }
                else -> withContext(HandlerDispatchers.getMainDispatcher()) {
                    mutableLoading.value = false
                    mutableError.value = AppContextHolder.getContext().getString(R.string.account_delete_system_error_toast)
                }
            }
        }
    }

    fun loadAccountInfo() {
        val phone = LoginRepository.getDriverInfo().phone
        val masked = maskPhone(phone)
        val context = AppContextHolder.getContext()
        mutableMessage.value = context.getString(R.string.account_will_be_delete, masked)
        mutableItems.value = AccountDeletionDiff.requirements
        // When deletion is not supported, the controls are hidden and checked starts true. When it
        // is supported, checked starts false until setChecked changes it.
        mutableVisibility.value = if (AccountDeletionDiff.isDeletionSupported) View.VISIBLE else View.GONE
        mutableChecked.value = !AccountDeletionDiff.isDeletionSupported
    }

    // Keeps the first five and the last two characters, masking the rest.
    fun maskPhone(phone: String): String {
        // For example, the ten-character "0812345678" becomes "08123" + "***" + "78" =
        // "08123***78". Phones of seven characters or fewer come back unmasked.
        if (phone.length <= 7) return phone
        val prefix = phone.take(5)
        val suffix = phone.takeLast(2)
        val mask = "*".repeat(phone.length - 7)
        return prefix + mask + suffix
    }

    /**
     * Overwrites the starting value that loadAccountInfo chose.
     */
    fun setChecked(checked: Boolean) {
        mutableChecked.value = checked
    }
}

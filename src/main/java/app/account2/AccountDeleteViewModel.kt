/*
 * Turns a single DeletionAction into the icon, texts and visibility flags of the account-deletion
 * result dialog, and turns the button press into a one-shot signal. Every exposed LiveData is a
 * map of the private result, so none of them emits until setResult is called. After that,
 * notifyResult reads the current result and fires either the success signal or the
 * customer-service signal.
 */
package app.account2

import account.AccountDeleteFailedUiState
import account.DeletionAction
import android.view.View
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.map
import appstate.AppContextHolder
import com.dalveren.foody.driver.id.R
import com.dalveren.foody.driver.login.ui.Utils

class AccountDeleteViewModel : ViewModel() {

    /**
     * Single source for all derived LiveData below; it holds no value until setResult.
     */
    private val result = MutableLiveData<DeletionAction>()

    val icon: LiveData<Int> = result.map {
        // Only Dismissed counts as success here; Confirm, ShowConditions and any other action get
        // the error icon.
        if (it is DeletionAction.Dismissed) R.drawable.dialog_icon_success else R.drawable.dialog_icon_error
    }
    val title: LiveData<String> = result.map {
        if (it is DeletionAction.Dismissed) {
            AppContextHolder.getContext().getString(R.string.account_delete_success_title)
        } else {
            AppContextHolder.getContext().getString(R.string.account_deletion_failed)
        }
    }

    val buttonText: LiveData<String> = result.map {
        Utils.getResString(if (it is DeletionAction.Dismissed) R.string.ok else R.string.contact_cs)
    }

    val message: LiveData<String> = result.map {
        when (it) {
            is DeletionAction.Dismissed -> Utils.getResString(R.string.account_delete_success_content)
            is DeletionAction.Confirm -> Utils.getResString(R.string.account_delete_failed_call_cs)
            is DeletionAction.ShowConditions -> Utils.getResString(R.string.account_delete_failed_content)
            else -> ""
        }
    }

    val failureVisibility: LiveData<Int> = result.map { if (it is DeletionAction.ShowConditions) View.VISIBLE else View.GONE }

    /**
     * Visible for Confirm and Dismissed and gone otherwise, so ShowConditions hides it while
     * failureVisibility shows the list.
     */
    val failureCode: LiveData<Int> = result.map {
        if (it is DeletionAction.Confirm) View.VISIBLE
        else if (it is DeletionAction.Dismissed) View.VISIBLE
        else View.GONE
    }

    /**
     * The list comes only from ShowConditions; every other action yields null.
     */
    val items: LiveData<List<AccountDeleteFailedUiState>?> =
        result.map { if (it is DeletionAction.ShowConditions) it.conditions else null }

    private val _callCsSignal = MutableLiveData<Boolean>()
    val callCsSignal: LiveData<Boolean> = _callCsSignal
    private val _successSignal = MutableLiveData<Boolean>()
    val successSignal: LiveData<Boolean> = _successSignal



    /**
     * Dismissed fires successSignal and Confirm fires callCsSignal; with no result or any other
     * action, nothing is emitted.
     */
    fun notifyResult() {
        when(result.value) {
            is DeletionAction.Dismissed -> _successSignal.value = true
            is DeletionAction.Confirm -> _callCsSignal.value = true
            else -> Unit
        }
    }

    /**
     * Uses setValue, so it must run on the main thread.
     */
    fun setResult(result: DeletionAction) {
        this.result.value = result
    }

}

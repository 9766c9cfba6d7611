/*
 * Loads a payment account for the benefits home screen and turns the reply into LiveData the
 * screen observes: a display status, a balance string, an account-loading flag and an error
 * message. fetchAccount raises the loading flag, runs the request on the API dispatcher and passes
 * the Result to handleFetchResult, which picks a state by reply code; then it lowers the flag.
 * Every write uses postValue, so values can be set from the background coroutine.
 */
package com.dalveren.foody.driver.benefit.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.logging2.LogManager
import app.threading.HandlerDispatchers
import appstate.AppContextHolder
import benefit.SppAccountData
import benefit.SppAccountResponse
import com.dalveren.foody.driver.benefit.business.BenefitRepo
import com.dalveren.foody.driver.benefit.enumtype.EnumSPPShowStatus
import com.dalveren.foody.driver.global.currency.CurrencyUtils
import com.dalveren.foody.driver.id.R
import kotlinx.coroutines.launch

class BenefitHomeViewModel : ViewModel() {

    val initialLoading: LiveData<Boolean> = MutableLiveData(true)

    private val mutableBalance = MutableLiveData<String>()
    val balance: LiveData<String> = mutableBalance

    private val mutableAccountLoading = MutableLiveData<Boolean>()
    val accountLoading: LiveData<Boolean> = mutableAccountLoading

    private val mutableShowStatus = MutableLiveData(EnumSPPShowStatus.BALANCE)
    val showStatus: LiveData<EnumSPPShowStatus> = mutableShowStatus

    private val mutableErrorMessage = MutableLiveData<String>()
    val errorMessage: LiveData<String> = mutableErrorMessage

    companion object {
        private const val TAG = "BenefitHomeViewModel"
    }

    fun fetchAccount() {
        mutableAccountLoading.postValue(true)
        viewModelScope.launch(HandlerDispatchers.apiDispatcher) {
            handleFetchResult(BenefitRepo.requestShopeePayAccount())
            mutableAccountLoading.postValue(false)
        }
    }

    private fun showNetworkError() {
        mutableShowStatus.postValue(EnumSPPShowStatus.BALANCE)
        // Network errors keep the BALANCE layout but show "-" in place of an amount.
        mutableBalance.postValue("-")
        mutableErrorMessage.postValue(AppContextHolder.getContext().getString(R.string.network_error))
    }

    private fun showNoAccount() {
        mutableShowStatus.postValue(EnumSPPShowStatus.NO_ACCOUNT)
        mutableErrorMessage.postValue(AppContextHolder.getContext().getString(R.string.benefits_shopeepay_other_error))
    }

    private fun handleFetchResult(result: Result<SppAccountResponse>) {
        result.onFailure {
            showNetworkError()
        }.onSuccess {
            // 处理成功逻辑
            if (it == null) {
                showNetworkError()
            } else {
                LogManager.logWarning(TAG) { "fetchAccount() >>> rsp:$it" }
                // Code 0 applies the account data and 1220042 shows the no-account state; any
                // other code is shown as a network error, as are a failure and a null reply.
                when (it.code) {
                    0 -> applyAccountData(it.data)
                    1220042 -> showNoAccount()
                    else -> showNetworkError()
                }
            }
        }
    }

    private fun applyAccountData(data: SppAccountData?) {
        val amount = data?.amount

        // Zero, negative and missing amounts are sorted here. Only a zero amount with
        // isKycApproved true falls through and is shown as a formatted zero.
        if (amount == null || amount <= 0L) {
            val noBalance = amount != null && amount == 0L
            // 处理无余额/异常余额场景
            val isKycApproved = data?.isKycApproved
            if (!(noBalance && isKycApproved == true)) {
                // 当前状态为无余额，且 kycApproved != true --> 无KYC状态
                if (data == null || isKycApproved != true) {
                    mutableShowStatus.postValue(EnumSPPShowStatus.NO_KYC)

                } else {
                    mutableShowStatus.postValue(EnumSPPShowStatus.BALANCE)
                    mutableBalance.postValue("-")
                }
                return
            }
        }

        // 非以上余额情况的其他余额情况，显示余额
        mutableShowStatus.postValue(EnumSPPShowStatus.BALANCE)
        // Reached only for a positive amount, or for zero with KYC approved; for example, 500 is
        // formatted whatever the KYC flag says.
        mutableBalance.postValue(CurrencyUtils.formatPrice(amount.toString(), false))
    }
}

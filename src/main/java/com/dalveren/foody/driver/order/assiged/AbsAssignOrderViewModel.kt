/*
 * Runs a timed accept-order popup for a driver. bindOrder stores the order and works out the
 * seconds left from NTP time, the take end time and the take duration. A main-thread coroutine
 * then ticks the accept button label once per second until an accept click or expiry, and expiry
 * sets the close flag. Accepting sets a volatile flag that stops the ticker and shows loading; for
 * take type 0 it also sends the take request through the repository. The repository's result
 * passes through processException, which posts a toast for each kind of failure. Subclasses supply
 * the order fields, the tracking params and the accept action.
 */
package com.dalveren.foody.driver.order.assiged

import android.os.Parcelable
import androidx.annotation.CallSuper
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.map
import androidx.lifecycle.viewModelScope
import appstate.AppContextHolder
import com.google.gson.JsonObject
import com.dalveren.android.base.common.gson.putString
import com.dalveren.android.base.common.safelyToLong
import com.dalveren.foody.common.network.BizException
import com.dalveren.foody.driver.global.exceptions.NoNetworkException
import com.dalveren.foody.driver.global.ntp.NtpHelper
import com.dalveren.foody.driver.id.R
import com.dalveren.foody.driver.login.ui.Utils
import com.dalveren.foody.driver.notiservice.utils.NotifySoundUtils
import com.dalveren.foody.driver.order.algoreport.AlgoAssignOrderReportUtils
import com.dalveren.foody.driver.tracker.TrackerUtils
import app.delivery2.BusinessInfo
import app.delivery2.OverallUIInfo
import kotlin.math.min
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import app.lifecycle5.ActivityBase
import app.livedata.LiveDataExtensions
import app.logging2.LogManager
import network2.NetworkUtils2
import app.ntp.NtpTimeProvider
import prefs.Result2
import app.threading.HandlerDispatchers

abstract class AbsAssignOrderViewModel<T : Parcelable> : ViewModel() {

    private val _closeFlag = MutableLiveData(false)
    val closeFlag: LiveData<Boolean> = _closeFlag

    private val _countDownText = MutableLiveData<String>()
    val countDownText: LiveData<String> = _countDownText

    private val _acceptLoading = MutableLiveData<Boolean>()
    val acceptLoading: LiveData<Boolean> = _acceptLoading

    private val _toastMessage = MutableLiveData<String>()

    /**
     * Set only by bindOrder; as a lateinit property, reading it before that call throws.
     */
    lateinit var orderInfo: T
    private val _repo: AssignOrderRepo = AssignOrderRepo()

    val toastMessage: LiveData<String> = _toastMessage

    /**
     * Every emitted take result goes through processException first, so a failure's toast is
     * posted before mapSuccess handles the result; the outcome is then cast to LiveData<String>.
     */
    private val _resultMessage: LiveData<String> = with(LiveDataExtensions) {
        _repo.getOrderResult().map<Result2<String>, Result2<String?>> { processException(it) }.mapSuccess()
    } as LiveData<String>
    val resultMessage: LiveData<String> = _resultMessage

    val orderState = _repo.getAssignedTask()

    /**
     * Mirrors the remaining seconds. The ticker updates it only while no accept is in progress, so
     * after a click it keeps the value shown at that moment.
     */
    var _leftSeconds = 0

    val leftSeconds: Int get() = _leftSeconds

    /**
     * Volatile because beginAccepting may write it from the click path while the ticker coroutine
     * reads it between delays.
     */
    @Volatile
    private var accepting = false

    /**
     * A value of zero or less closes the popup at once without reporting an abort. Otherwise, with
     * left = 3, the label reads (3s), then (2s), (1s) and (0s) a second apart, then shows plain
     * text while the close flag is set and abort type 2 is reported.
     */
    fun countDown(left: Int) {
        var leftSeconds = left
        if (leftSeconds <= 0) {
            _closeFlag.postValue(true)
            LogManager.logVerbose(TAG) { "order is expired, just dismiss this order dialog. left = $leftSeconds" }
            return
        }
        _leftSeconds = leftSeconds
        _countDownText.postValue("$acceptButtonText(${leftSeconds}s)")
        // ticks once per second until the order is accepted or the time is up
        viewModelScope.launch(HandlerDispatchers.mainDispatcher) {
            // An accept click that lands before the coroutine starts means no tick ever runs.
            if (accepting) return@launch
            if (leftSeconds < 0) return@launch
            if (leftSeconds == 0) {
                _countDownText.value = acceptButtonText
                _closeFlag.value = true
                reportAbort(2)
                return@launch
            }

            delay(1000)

            while (true) {
                if (!accepting) {
                    leftSeconds -= 1
                    _countDownText.value = "$acceptButtonText(${leftSeconds}s)"
                    _leftSeconds = leftSeconds
                }

                // Once accepting, the loop returns without closing or reporting, so the popup
                // stays open for the take result.
                if (accepting) return@launch
                if (leftSeconds < 0) return@launch
                if (leftSeconds == 0) break

                delay(1000)
            }

            _countDownText.value = acceptButtonText
            _closeFlag.value = true
            reportAbort(2)
        }
    }

    fun bindOrder(orderInfo: T) {
        this.orderInfo = orderInfo
        // The end time is a string, and safelyToLong turns it into the Long that startCountDown
        // compares against NTP time.
        startCountDown(takeEndTime?.safelyToLong(), takeDuration, pushArriveTime)
    }

    fun onClickedAccept() {
        LogManager.logWarning(TAG) { "on accept order clicked. currentTime = ${NtpTimeProvider.ntpTime}." }
        beginAccepting()
        // Only take type 0 sends the take request and tracks the accept click. Any other type just
        // shows loading and stops the countdown.
        if (takeType == 0) {
            LogManager.logWarning(TAG) { "is manual take, send request" }
            requestTakeOrder()
            trackEvent("click", "accept", trackParams())
        }
        viewModelScope.launch(HandlerDispatchers.mainDispatcher.immediate) {
            NotifySoundUtils.cancelPlayingNotifySound()
        }
    }

    open fun onClickedAmount() {
        trackEvent("click", "amount", trackParams())
    }

    /**
     * Interrupt type 1 marks a driver's close; expiry in countDown reports type 2 instead.
     */
    fun onClickedCloseBtn() {
        _closeFlag.postValue(true)
        trackEvent("click", "close", trackParams())
        reportAbort(1)
        viewModelScope.launch(HandlerDispatchers.mainDispatcher.immediate) {
            NotifySoundUtils.cancelPlayingNotifySound()
        }
    }

    /**
     * Uses postValue so it can run off the main thread. Clearing the label hides the countdown
     * while loading shows.
     */
    protected fun beginAccepting() {
        accepting = true
        _acceptLoading.postValue(true)
        _countDownText.postValue("")
    }

    abstract fun trackParams(): JsonObject?

    @CallSuper
    open fun onPopupShown() {
        // Marked @CallSuper so that overrides keep this view event and the popup timing report
        // sent with the trace id.
        trackEvent("view", data = trackParams())
        val popupTime = NtpTimeProvider.ntpTime.toString()
        val extraData = JsonObject()
            .putString("end_time", popupTime)
            .putString("traceid", traceId)

        TrackerUtils.trackUserBehavior(
            "foody_driver_auto_accept_popup",
            "popup_success",
            operation = "action_loading_time",
            data = extraData
        )
    }

    // posts a toast message matching the failure, if any, and passes the result on unchanged
    private fun <T> processException(result: Result2<T>): Result2<T> {
        // Three business codes get their own messages: exceeded accept limit, insufficient wallet
        // balance and wallet deposit failure. No network gets a network error, and any other
        // failure gets the generic accept failure text. The result is returned as it came in.
        if (result is Result2.Failure) {
            if (result.exception is NoNetworkException) {
                _toastMessage.postValue(Utils.getResString(R.string.network_error))
            } else if (result.exception is BizException) {
                if (NetworkUtils2.matchesErrorCode(
                        (result.exception as BizException).code,
                        21170009
                    )
                ) {
                    _toastMessage.postValue(Utils.getResString(R.string.accept_order_exceed_limit))
                } else if (NetworkUtils2.matchesErrorCode(
                        (result.exception as BizException).code,
                        21190001
                    )
                ) {
                    _toastMessage.postValue(Utils.getResString(R.string.accept_order_insufficient_wallet_balance))
                } else if (NetworkUtils2.matchesErrorCode(
                        (result.exception as BizException).code,
                        31170009
                    )
                ) {
                    _toastMessage.postValue(Utils.getResString(R.string.driver_wallet_deposit_failed))
                } else {
                    _toastMessage.postValue(Utils.getResString(R.string.accept_order_failed))
                }
            } else {
                _toastMessage.postValue(Utils.getResString(R.string.accept_order_failed))
            }
            LogManager.logInfo(TAG) { "Filter result throws an ${result.exception::class.java.simpleName}, msg: ${result.exception.message}" }
        }
        return result
    }

    abstract fun acceptOrder(
        deliveryId: String?,
        activity: ActivityBase,
    )

    fun reportShow() {
        AlgoAssignOrderReportUtils.reportOrderAssigned(
            orderItems,
            isAutoAssign()
        )
    }

    /**
     * The order items, assignment mode, take type, source type and interrupt reason all go to the
     * decline report.
     */
    private fun reportAbort(interruptType: Int) {
        AlgoAssignOrderReportUtils.reportOrderDeclined(
            orderItems,
            isAutoAssign(),
            takeType,
            sourceType,
            interruptType
        )
    }

    protected abstract val orderItems: List<BusinessInfo>

    fun startCountDown(
        takeEndTime: Long?,
        takeDuration: Long?,
        pushArriveTime: Long?,
    ) {
        val currentTime = NtpTimeProvider.ntpTime
        // The smaller of the time until the end and the duration wins. With now = 1000, end =
        // 31000 and duration = 20000 this gives 20000 ms, so 20 s. A null end time yields 0 ms,
        // and a null duration caps the result at 0, so either one closes the popup at once.
        val leftMs = min(
            (takeEndTime ?: currentTime) - currentTime,
            takeDuration ?: 0L,
        )
        // Integer division truncates, so 1999 ms counts as 1 second.
        val left = (leftMs / 1000).toInt()
        LogManager.logWarning(TAG) { "start count down. left = $left, pushArriveTime = $pushArriveTime, currentTime = $currentTime, takeEndTime = $takeEndTime, hasNtpSynced = ${NtpHelper.hasBeenSynced()}." }
        countDown(left)
    }

    protected open fun trackEvent(
        operation: String? = null,
        targetType: String? = null,
        data: JsonObject?,
    ) {
        TrackerUtils.trackUserBehavior(
            "foody_driver_new_order",
            targetType = targetType,
            operation = operation,
            data = data
        )
    }

    protected open val assignOrderTitle: String
        get() = AppContextHolder.getContext().resources.getString(R.string.assign_order_title)

    protected val acceptButtonText: String
        get() = AppContextHolder.getContext().getString(R.string.accept_order_btn_text)

    protected open val earningLabel: String
        get() = AppContextHolder.getContext().resources.getString(R.string.earning)

    open val deliverySequenceTip: String
        get() = AppContextHolder.getContext().resources.getString(R.string.delivery_sequence_tip)

    abstract val orderSummary: OverallUIInfo

    abstract val takeEndTime: String?

    protected abstract val takeDuration: Long?

    protected abstract val pushArriveTime: Long?

    abstract val takeType: Int?

    abstract val traceId: String?

    protected abstract val sourceType: Int?

    private fun requestTakeOrder() {
        viewModelScope.launch(HandlerDispatchers.apiDispatcher) {
            // Runs on the API dispatcher so the network call stays off the main thread; the push
            // arrival time is sent as a string.
            _repo.takeOrder(pushArriveTime?.toString(), takeEndTime, orderItems)
        }
    }

    override fun onCleared() {
        super.onCleared()
        LogManager.logDebug(TAG) { "onCleared()" }
    }

    /**
     * Defaults to manual assignment; the value is passed to both the shown and the declined
     * reports.
     */
    protected open fun isAutoAssign(): Boolean {
        return false
    }

    companion object {

        private const val TAG = "order.AbsAssignOrderViewModel"

    }

}

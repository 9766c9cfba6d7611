/*
 * Base view model for an auto-accept order popup. init stores the order and a click handler, and
 * the later methods need both set first, because the lateinit fields throw otherwise. Close and
 * confirm clicks go to the handler and then call the subclass's finishAction. The handler tracks
 * events under one shared page type, and on close it finishes the activity and stops the
 * notification sound. Subclasses supply the trace id, page config, order type and report items,
 * and algorithm reporting is off unless overridden.
 */
package com.dalveren.foody.driver.order

import android.os.Parcelable
import android.view.View
import androidx.annotation.CallSuper
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import appstate.AppContextHolder as AppUtils
import com.dalveren.android.base.common.gson.putString
import com.dalveren.foody.driver.id.R
import com.dalveren.foody.driver.notiservice.utils.NotifySoundUtils
import com.dalveren.foody.driver.order.algoreport.AlgoAssignOrderReportUtils
import com.dalveren.foody.driver.tracker.TrackerUtils
import app.slc.events.FaceConfigHolder
import app.delivery2.BusinessInfo
import app.delivery2.OverallUIInfo
import app.error.ErrorHandler
import com.google.gson.JsonObject
import kotlinx.coroutines.launch
import app.logging2.LogManager
import app.ntp.NtpTimeProvider
import app.lifecycle5.ActivityBase
import app.threading.HandlerDispatchers

abstract class AbsAutoAcceptOrderViewModel<T : Parcelable> : ViewModel() {

    lateinit var orderInfo: T

    private val mutableVisibility = MutableLiveData<Int>()
    val visibility: LiveData<Int> = mutableVisibility

    lateinit var clickHandler: ClickHandler

    abstract val traceId: String?
    abstract val pageConfig: OverallUIInfo
    abstract val orderType: String?
    open fun getEarningText(): String = AppUtils.getContext().resources.getString(R.string.earning)
    abstract val reportItems: List<BusinessInfo>

    open val isAlgoReportEnabled: Boolean
        get() = false

    fun init(orderInfo: T, clickHandler: ClickHandler) {
        LogManager.logDebug(TAG) { "init() >>> orderInfo = $orderInfo" }
        this.orderInfo = orderInfo
        this.clickHandler = clickHandler
        // The popup is visible only when the face-config resume condition holds, and GONE
        // otherwise.
        mutableVisibility.value = if (FaceConfigHolder.resumeCondition.hasResume) View.VISIBLE else View.GONE
    }

    fun onCloseClick() {
        clickHandler.onCloseClick()
        finishAction()
    }

    fun onAmountClick() {
        clickHandler.onAmountClick()
    }

    fun onConfirmClick() {
        clickHandler.onConfirmClick()
        finishAction()
    }

    @CallSuper
    open fun onPopupSuccess() {
        clickHandler.onViewShown()
        TrackerUtils.trackUserBehavior(
            pageType = "foody_driver_auto_accept_popup",
            operation = "action_loading_time",
            targetType = "popup_success",
            data = JsonObject().putString("end_time", NtpTimeProvider.ntpTime.toString()).putString(
                "traceid", traceId
            )
        )
    }

    abstract fun finishAction()

    fun reportAlgo() {
        AlgoAssignOrderReportUtils.reportOrderAssigned(reportItems, isAlgoReportEnabled)
    }

    fun cancelNotifySound() {
        // Runs on the main dispatcher, at once if already on main, to meet
        // cancelPlayingNotifySound's MainThread requirement; the job is cancelled together with
        // the view model.
        viewModelScope.launch(HandlerDispatchers.mainDispatcher.immediate) {
            NotifySoundUtils.cancelPlayingNotifySound()
        }
    }

    /**
     * The class is inner so it can call the outer cancelNotifySound, and it is bound to the
     * activity it finishes.
     */
    abstract inner class ClickHandler(val activity: ActivityBase) {

        open fun onCloseClick() {
            ErrorHandler.notifyEvent(activity.pop, -2)
            activity.finish()
            trackEvent("click", "close")
            cancelNotifySound()
        }

        open fun onAmountClick() {
            trackEvent("click", "amount")
        }

        abstract fun onConfirmClick()

        fun onViewShown() {
            trackEvent("view")
        }

        /**
         * Both arguments default to null, so the view event sends only an operation.
         */
        open fun trackEvent(operation: String? = null, targetType: String? = null) {
            TrackerUtils.trackUserBehavior(
                pageType = "foody_driver_auto_accept",
                targetType = targetType,
                operation = operation,
                data = createTrackParams()
            )
        }

        abstract fun createTrackParams(): JsonObject?
    }

    companion object {
        private const val TAG = "AutoAcceptOrderViewModel"
    }
}

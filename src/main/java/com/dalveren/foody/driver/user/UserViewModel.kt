/*
 * Turns the repository's driver status, auto-accept, profile, area, KYC and tier streams into
 * LiveData for the driver screens, and handles status, check-out, take-mode and profile actions.
 * Driver status results pass through handleStatusError, then applyBizError, then processException;
 * the first two can swap a failure for the last known driver, and processException turns the
 * remaining failures into toast, onboarding and log side effects. Network work runs through
 * runByApiDispatcher, and loading flags are raised before a call and lowered when it finishes. A
 * login observer is registered in init and removed in onCleared.
 */
package com.dalveren.foody.driver.user

import android.app.Activity
import androidx.annotation.MainThread
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.combined
import androidx.lifecycle.combinedScope
import androidx.lifecycle.distinctUntilChanged
import androidx.lifecycle.launch
import androidx.lifecycle.map
import androidx.lifecycle.viewModelScope
import app.config2.WhitelistedIds
import app.livedata.Event2
import app.livedata.LiveDataExtensions
import login.LoginStateListener
import app.logging2.LogManager
import app.services.SpearServiceLoader
import app.threading.HandlerDispatchers
import appstate.AppContextHolder
import checkin.CheckInTaskHelper
import com.dalveren.android.react.service.IReactService
import com.dalveren.foody.common.network.BizException
import com.dalveren.foody.driver.global.exceptions.NoNetworkException
import com.dalveren.foody.driver.id.R
import com.dalveren.foody.driver.login.business.LoginRepository
import com.dalveren.foody.driver.login.business.LoginScope
import com.dalveren.foody.driver.login.ui.Utils
import com.dalveren.foody.driver.tracker.TrackerUtils
import com.dalveren.foody.driver.ui.DialogManager
import com.dalveren.foody.driver.ui.menu.DrawerMenuStatus
import com.dalveren.foody.driver.ui.menu.EnumDrawerMenuStatus
import com.dalveren.foody.driver.user.model.Area
import com.dalveren.foody.driver.user.model.SelfieInfo
import com.dalveren.foody.driver.user.model.UserProfile
import com.dalveren.foody.driver.user.model.applyCheckInRestriction
import com.dalveren.foody.driver.user.model.datamapping.AutoAcceptStatus
import com.dalveren.foody.driver.widgets.ToastUtil
import debounce.isDebounceException
import com.dalveren.android.base.common.gson.putNumber
import driver.detail.Driver
import driver.detail.DriverTierLevel
import driver.detail.SelfUpdateProfileKyc
import network2.NetworkUtils2
import prefs.Result2
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class UserViewModel : ViewModel() {
    /**
     * The three filters run in a fixed order. For example, a failure with code 21220008 while a
     * driver is already shown becomes a Success in handleStatusError, so applyBizError and
     * processException pass it through and no toast is posted. With no driver cached, the same
     * failure reaches processException, which posts the server_error toast because 21220008 is not
     * 1005 or 2001.
     */
    private val _driverStatus: LiveData<Driver> = LiveDataExtensions.mapSuccessOr(
        UserManager.driverStatusLiveData()
            .distinctUntilChanged()
            .map { result: Result2<Driver> ->
                processException(applyBizError(handleStatusError(result)))
            }
    ) {
        // Fallback lambda handed to mapSuccessOr, reading the repository's current driver.
        UserManager.currentDriver()
    }

    val driverStatusData: LiveData<Driver> = _driverStatus

    val autoAcceptStatus: LiveData<AutoAcceptStatus> = LiveDataExtensions.mapSuccess(
        UserManager.autoAcceptStatusLiveData()
            .distinctUntilChanged()
            .map { result: Result2<AutoAcceptStatus> ->
                processException(result)
            }
    )

    /**
     * Set true synchronously by checkOut and posted back to false by the CheckInTaskHelper
     * callback.
     */
    private val checkOutLoadingLive = MutableLiveData(false)
    val checkOutLoadingData: LiveData<Boolean> = checkOutLoadingLive

    private val takeModeLoadingLive = MutableLiveData(false)
    val takeModeLoadingData: LiveData<Boolean> = takeModeLoadingLive

    /**
     * Starts true and is toggled only by LoginStateObserver: false on logout, true on login.
     */
    private val takeModeEnabledLive = MutableLiveData(true)
    val takeModeEnabledData: MutableLiveData<Boolean> = takeModeEnabledLive

    /**
     * Receives one-shot messages from processException and checkNetwork, each wrapped in Event2.
     */
    val toastMessageLive = MutableLiveData<Event2<String>>()
    val toastMessageData: LiveData<Event2<String>> = toastMessageLive

    private val profileLoadingLive = MutableLiveData(false)
    val profileLoadingData: LiveData<Boolean> = profileLoadingLive

    private val userProfileLive: LiveData<UserProfile> = LiveDataExtensions.mapSuccess(
        UserManager.profileLiveData()
            .distinctUntilChanged()
            .map { result: Result2<UserProfile> ->
                processException(result)
            }
    )
    val userProfileData: LiveData<UserProfile> = userProfileLive

    /**
     * Unlike the other repository streams, area results skip processException, so area failures
     * raise no toast or onboarding flag.
     */
    private val areaLive: LiveData<Area> = LiveDataExtensions.mapSuccess(
        UserManager.areaLiveData()
            .distinctUntilChanged()
    )
    val areaData: LiveData<Area> = areaLive

    /**
     * Posted true by handleStatusError when the 21220008 status error arrives; nothing in this
     * class resets it.
     */
    private val needsRefreshLive = MutableLiveData(false)
    val needsRefreshData: MutableLiveData<Boolean> = needsRefreshLive

    /**
     * Posted true for BizException code 1228001 and false for any other BizException; other
     * failure types leave it unchanged.
     */
    private val onboardingRequiredLive = MutableLiveData(false)
    val onboardingRequiredData: MutableLiveData<Boolean> = onboardingRequiredLive

    /**
     * Carries the code of any status failure whose code is in WhitelistedIds.appIds.
     */
    val errorCodeLive = MutableLiveData<Int>()
    val errorCodeData: LiveData<Int>
        get() = errorCodeLive

    val selfieResultLive = MutableLiveData<Result2<SelfieInfo>>()

    val driverSettingsData: LiveData<SelfUpdateProfileKyc> = UserManager.kycLiveData()

    val applyStatusErrorData = MutableLiveData(false)

    val drawerMenuStatus: LiveData<EnumDrawerMenuStatus> = DrawerMenuStatus.statusLiveData

    /**
     * A Failure, or a Success whose data is null, maps to false.
     */
    val autoTakeEnabledData: LiveData<Boolean> = UserManager.takeModeSource()
        .map { result ->
            val success = result as? Result2.Success
            success?.data ?: false
        }

    val driverTierLevelData: LiveData<Result2<DriverTierLevel>> = UserManager.tierLevelLiveData()

    val tieringEntranceVisibility: LiveData<Boolean> = LiveDataExtensions.mapSuccess(UserManager.tierEntranceLiveData())

    init {
        // Must run during construction so that mLoginStateListener is assigned before onCleared
        // removes it.
        registerLoginObserver()
    }

    // On error 21220008 the last known driver status is kept, with both statuses reset to 1.
    private fun handleStatusError(status: Result2<Driver>): Result2<Driver> {
        if (status is Result2.Failure) {
            val error = status.exception
            if (error is BizException && NetworkUtils2.matchesErrorCode(error.code, 21220008)) {
                needsRefreshLive.postValue(true)
                // Reads the value that is already published, so the driver object is changed in
                // place and then re-emitted, not copied.
                val currentDriver = _driverStatus.value
                if (currentDriver != null) {
                    currentDriver.workStatus = 1
                    currentDriver.employmentStatus = 1
                    currentDriver.applyCheckInRestriction()
                    return Result2.Success(currentDriver)
                }
            }
        }
        return status
    }

    companion object {}

    /**
     * For whitelisted business codes, the code is posted to errorCodeLive, and if a driver is
     * already shown, only workStatus is set to 1 and it is re-emitted. Otherwise the failure
     * passes on unchanged.
     */
    private fun applyBizError(
        status: Result2<Driver>
    ): Result2<Driver> {
        if (status is Result2.Failure) {
            val error = status.exception
            if (error is BizException && NetworkUtils2.matchesAnyErrorCode(error.code, WhitelistedIds.appIds)) {
                error.code?.let {
                    errorCodeLive.postValue(it)
                }
                val currentDriver = _driverStatus.value
                if (currentDriver != null) {
                    currentDriver.workStatus = 1
                    return Result2.Success(currentDriver)
                }
            }
        }
        return status
    }

    @MainThread
    fun checkOut() {
        // setValue needs the main thread, which is why the method is marked @MainThread; the reset
        // inside the callback uses postValue instead.
        checkOutLoadingLive.value = true

        CheckInTaskHelper.initUserViewModel(this) {
            checkOutLoadingLive.postValue(false)
        }
    }

    /**
     * Uses postValue, so it can be called from any thread. The loading flag is lowered after the
     * update returns, whether or not the result was a debounce rejection.
     */
    fun changeToAutoTake() {
        takeModeLoadingLive.postValue(true)
        runByApiDispatcher {
            val result = UserManager.updateAutoAcceptStatus(AutoAcceptStatus.ON)
            if (isDebounceException(result)) {
                // The toast is launched in GlobalScope on the main dispatcher because the block is
                // running on the API dispatcher.
                GlobalScope.launch(HandlerDispatchers.mainDispatcher()) {
                    ToastUtil.showResToast(
                        AppContextHolder.getContext(),
                        R.string.chat_quickly_reply_item_3,
                        0
                    )
                }
            }
            takeModeLoadingLive.postValue(false)
        }
    }

    fun changeToManualTake() {
        takeModeLoadingLive.postValue(true)
        runByApiDispatcher {
            val result = UserManager.updateAutoAcceptStatus(AutoAcceptStatus.OFF)
            if (isDebounceException(result)) {
                GlobalScope.launch(HandlerDispatchers.mainDispatcher()) {
                    ToastUtil.showResToast(
                        AppContextHolder.getContext(),
                        R.string.chat_quickly_reply_item_3,
                        0
                    )
                }
            }
            takeModeLoadingLive.postValue(false)
        }
    }

    /**
     * Returns the same result it receives. Its only work is side effects on failures, so Success
     * values and the early return for 1228001 skip the log line.
     */
    private fun <T> processException(
        status: Result2<T>
    ): Result2<T> {
        if (status is Result2.Failure) {
            val error = status.exception
            when (error) {
                is NoNetworkException -> {
                    toastMessageLive.postValue(
                        Event2(
                            Utils.getResString(
                                R.string.network_error
                            )
                        )
                    )
                }

                is BizException -> {
                    // Code 1228001 only raises the onboarding flag and returns without a toast or
                    // log.
                    if (error.code != null && error.code!!.toInt() == 1228001) {
                        onboardingRequiredLive.postValue(true)
                        return status
                    } else {
                        onboardingRequiredLive.postValue(false)
                    }

                    // A null code becomes 0, which counts as retryable, so it still produces the
                    // server_error toast.
                    if (isRetryableError(error.code ?: 0)) {
                        toastMessageLive.postValue(
                            Event2(
                                Utils.getResString(
                                    R.string.server_error
                                )
                            )
                        )
                    }
                }

                else -> {
                    toastMessageLive.postValue(
                        Event2(
                            Utils.getResString(
                                R.string.failed
                            )
                        )
                    )
                }
            }
            LogManager.logInfo("UserViewModel") {
                "Filter result throws an ${status.exception.javaClass.simpleName}, msg: ${status.exception.message}"
            }
        }
        return status
    }

    /**
     * Only 1005 and 2001 return false; every other value, including 0, returns true.
     */
    fun isRetryableError(errorCode: Int): Boolean {
        return when (errorCode) {
            1005, 2001 -> false
            else -> true
        }
    }

    @MainThread
    fun portalHub() {
        // A missing driver detail counts as not a hub, so the introduction page is chosen.
        val isHub = UserManager.driverDetailLiveData().value?.isHub ?: false
        // If no IReactService is registered, no page opens, but the click tracking below is still
        // sent.
        SpearServiceLoader.getService(IReactService::class.java)?.let {
            val portalHubPage: String
            if (!isHub) {
                LogManager.logWarning("UserViewModel") {
                    "portalHub() >>> portal @shopee-rn/main/HUB_INTRODUCTION"
                }
                portalHubPage = "@shopee-rn/main/HUB_INTRODUCTION"
            } else {
                LogManager.logWarning("UserViewModel") {
                    "portalHub() >>> portal @shopee-rn/main/HUB_TERMS"
                }
                portalHubPage = "@shopee-rn/main/ID_HUB"
            }
            it.openRNPage(portalHubPage)
        }
        val trackData = com.google.gson.JsonObject()
        trackData.putNumber("driver_id", LoginRepository.getDriverInfo().driverId)
        TrackerUtils.trackUserBehavior(
            "foody_driver_home",
            "foody_driver_side_bar",
            "Hub",
            "click",
            trackData
        )
    }

    /**
     * Must be called on the main thread because of setValue. The profile cache is cleared before
     * fetching, so the fetch is not answered from cached data.
     */
    fun loadDriverProfile() {
        profileLoadingLive.setValue(true)
        UserManager.clearProfileCache()
        runByApiDispatcher {
            UserManager.fetchUserProfile()
            // Switches back to the main dispatcher because setValue throws off the main thread.
            withContext(HandlerDispatchers.mainDispatcher()) {
                profileLoadingLive.setValue(false)
            }
        }
    }

    /**
     * Returns false and posts the network_error toast when there is no connection; callers should
     * stop on false.
     */
    fun checkNetwork(): Boolean {
        if (!NetworkUtils2.isNetworkConnected(AppContextHolder.getContext())) {
            toastMessageLive.postValue(
                Event2(
                    Utils.getResString(
                        R.string.network_error
                    )
                )
            )
            return false
        }
        return true
    }

    // Runs the block on the API dispatcher, bound to both this view model and the login scope.
    fun runByApiDispatcher(
        block: suspend () -> Unit
    ) {
        // launch returns immediately, so callers cannot wait for the block; results come back
        // through LiveData.
        combinedScope.combined(LoginScope).launch(HandlerDispatchers.apiDispatcher()) {
            block()
        }
    }

    private fun registerLoginObserver() {
        mLoginStateListener = LoginStateObserver()
        LoginRepository.addObserver(mLoginStateListener, false)
    }

    @MainThread
    fun initActivity(activity: Activity?) {
        // A null activity is ignored, and no dialog is shown.
        if (activity == null) return
        DialogManager.showCheckInVectorNotFoundDialog(activity)
    }

    @MainThread
    fun showDriverStatusDialog(activity: Activity?): Boolean {
        // Returns false until a driver status has been published; after that the answer comes from
        // UserManager.canCheckIn.
        val driver = driverStatusData.value ?: return false
        return UserManager.canCheckIn(activity, driver)
    }

    /**
     * Returns true only after the dialog is shown. It returns false when there is no driver, when
     * the driver is neither suspended nor blocked, or when the reason code has no title or content
     * resource.
     */
    fun showAccountSuspendedDialog(): Boolean {
        val driver = driverStatusData.value ?: return false
        if (!OnboardingDiff.isSuspendedOrBlocked(driver)) {
            LogManager.logVerbose("UserViewModel") {
                "account is not suspended or onboarding, no need to show suspended dialog."
            }
            return false
        }
        LogManager.logWarning("UserViewModel") {
            "should show account suspended dialog. remark type is ${driver.driverRestriction?.checkinRestrictionReasonCode}"
        }

        val titleResId = OnboardingDiff.getTitleForSuspendDialog(driver.driverRestriction?.checkinRestrictionReasonCode)
            ?: return false
        val descriptionResId =
            OnboardingDiff.getContentForSuspendDialog(driver.driverRestriction?.checkinRestrictionReasonCode)
                ?: return false
        DialogManager.showAccountSuspendedDialog(
            Utils.getResString(titleResId),
            Utils.getResString(descriptionResId)
        )
        return true
    }

    fun observeDriverStatus() {
        // Passing viewModelScope ties the updates to this view model's lifetime;
        // stopDriverStatusUpdates passes the same scope.
        UserManager.startDriverStatusUpdates(viewModelScope)
    }

    fun refreshDriverStatus() {
        runByApiDispatcher {
            CheckInTaskHelper.refreshUser()
        }
    }

    fun stopDriverStatusUpdates() {
        UserManager.stopDriverStatusUpdates(viewModelScope)
    }

    override fun onCleared() {
        LogManager.logDebug("UserViewModel") {
            "onCleared()"
        }
        super.onCleared()
        // Unregisters the listener added in init, so the repository does not keep this view model
        // alive after it is cleared.
        LoginRepository.removeObserver(mLoginStateListener)
    }

    /**
     * Has no initializer, so the assignment made from init is not overwritten when property
     * initializers run.
     */
    private lateinit var mLoginStateListener: LoginStateObserver

    /**
     * An inner class, so its callbacks can post to takeModeEnabledLive. It uses postValue, which
     * does not require the main thread.
     */
    private inner class LoginStateObserver : LoginStateListener {
        override fun onLogout() {
            LogManager.logDebug("UserViewModel") {
                "Login states changed, onLogout()"
            }
            takeModeEnabledLive.postValue(false)
        }

        override fun onLogin() {
            LogManager.logDebug("UserViewModel") {
                "Login states changed, onLogin()"
            }
            takeModeEnabledLive.postValue(true)
        }
    }
}

package com.dalveren.foody.driver.user

import android.app.Activity
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import app.logging2.LogManager
import app.threading.HandlerDispatchers
import com.dalveren.foody.driver.login.ui.Utils
import com.dalveren.foody.driver.ui.DialogManager
import com.dalveren.foody.driver.user.model.Area
import com.dalveren.foody.driver.user.model.SelfieInfo
import com.dalveren.foody.driver.user.model.UserProfile
import com.dalveren.foody.driver.user.model.data.UserRepo
import com.dalveren.foody.driver.user.model.datamapping.AutoAcceptStatus
import com.dalveren.foody.driver.user.model.isSuspendStatus
import com.dalveren.foody.driver.user.model.formatExpireTime
import com.dalveren.foody.driver.user.model.isEnabledWithRemark
import com.dalveren.foody.driver.user.model.isTempRestricted
import androidx.lifecycle.map
import app.config.holder.ConfigHolder
import driver.detail.DriverDetail
import driver.detail.DriverMetaData
import driver.detail.DriverTierLevel
import driver.detail.SelfUpdateProfileKyc
import java.util.Locale
import java.util.TimeZone
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import com.dalveren.foody.driver.global.ShowDialogConditionChecker
import driver.profile.UpdateWorkingStatusRequest
import com.dalveren.foody.driver.ui.menu.DrawerMenuStatus
import prefs.Result2
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.withContext
import com.dalveren.foody.driver.login.business.LoginRepository
import com.dalveren.foody.driver.user.model.UserProfileResponse
import driver.detail.Driver
import kotlinx.coroutines.coroutineScope

object UserManager {
    val instance get() = this

    private val repo by lazy { UserRepo() }

    private val mutex = Mutex()

    private val driverStatus = MutableLiveData<Result2<Driver>>()
    private val profile = MutableLiveData<Result2<UserProfile>>()
    private val area = MutableLiveData<Result2<Area?>>()
    private val workingStatus = MutableLiveData<Result2<Boolean>>()
    private val autoAcceptStatus = MutableLiveData<Result2<AutoAcceptStatus>>()
    private val kyc = MutableLiveData<SelfUpdateProfileKyc>()
    private val driverMetaData = MutableLiveData<DriverMetaData>()
    private val tierLevel = MutableLiveData<Result2<DriverTierLevel>>()
    private val tierEntrance = MutableLiveData<Result2<Boolean>>()
    private val selfie = MutableLiveData<Result2<SelfieInfo>>()
    private val profileRawRsp = MutableLiveData<String>()
    private val checkoutDialog = MutableLiveData<Boolean>()
    private val driverDetail = MediatorLiveData<DriverDetail>().apply {
        addSource(profile) { value = DriverDetail((it as? Result2.Success)?.data, driverMetaData.value) }
        addSource(driverMetaData) { value = DriverDetail((profile.value as? Result2.Success)?.data, it) }
    }

    /** Driver status updates started by a scope; stopped with that scope. */
    private val statusUpdates = ConcurrentHashMap<CoroutineScope, Job>()

    @Volatile
    private var checkoutShown = false

    private var initialized = false

    internal fun userRepo(): UserRepo = repo

    //region streams
    fun driverStatusLiveData(): MutableLiveData<Result2<Driver>> = driverStatus

    fun profileLiveData(): MutableLiveData<Result2<UserProfile>> = profile

    fun areaLiveData(): MutableLiveData<Result2<Area?>> = area

    fun workingStatusLiveData(): MutableLiveData<Result2<Boolean>> = workingStatus

    fun autoAcceptStatusLiveData(): MutableLiveData<Result2<AutoAcceptStatus>> = autoAcceptStatus

    fun kycLiveData(): MutableLiveData<SelfUpdateProfileKyc> = kyc

    fun driverMetaDataLiveData(): MutableLiveData<DriverMetaData> = driverMetaData

    fun driverDetailLiveData(): LiveData<DriverDetail> = driverDetail

    fun tierLevelLiveData(): MutableLiveData<Result2<DriverTierLevel>> = tierLevel

    fun tierEntranceLiveData(): MutableLiveData<Result2<Boolean>> = tierEntrance

    fun selfieResult(): LiveData<Result2<SelfieInfo>> = selfie

    fun getUserProfileRawRspLiveData(): LiveData<String> = profileRawRsp
    //endregion

    //region profile
    /**
     * Fetches the profile from the server; observers get the cached profile first, then the
     * fetched one. The tier entrance and level follow a successful fetch.
     */
    suspend fun fetchUserProfile(): Result2<UserProfileResponse> {
        val before = LoginRepository.getDriverInfo().driverId
        val result = repo.getUserProfileRsp { handleUserProfileResponse(before, it) }
        if (result is Result2.Success) {
            profileRawRsp.postValue(repo.getCachedProfileJson())
            postTierInfoByProfileRsp(result)
        }
        return result
    }

    /** The last profile the server sent, or an empty one. */
    suspend fun getUserProfile(): UserProfileResponse = repo.getUserProfileRspFromCache()

    fun getCachedProfileJson(): String = repo.getCachedProfileJson()

    /** Tells the profile's observers about the raw profile the RN page fetched. */
    fun onProfileFetched() {
        profileRawRsp.postValue(repo.getCachedProfileJson())
    }

    /** Status, auto-accept, KYC and metadata of the logged-in driver, fetched again. */
    suspend fun refreshUserInfo() {
        getUserStatus()
        getAutoAcceptStatusBlock()
        getProfileUpdateKycStatus()
        fetchDriverMetaDataBlock()
    }

    /** Starts watching the check-out dialog and the conditions for the automatic check-in. */
    fun initUserData() {
        GlobalScope.launch(HandlerDispatchers.mainDispatcher) {
            if (initialized) return@launch
            initialized = true
            observeCheckoutDialog(checkoutDialog)
            // its readers take .value (the same-day task, the selfie checks), so it is kept active
            driverDetail.observeForever { }
            ShowDialogConditionChecker.addObserver(ConditionCallback())
        }
    }
    //endregion

    //region status
    /**
     * Fetches the driver status; with [check] a change to suspended asks for the check-out dialog.
     */
    suspend fun getUserStatus(check: Boolean = true): Result2<Driver> {
        val before = LoginRepository.getDriverInfo().driverId
        return repo.getUserStatus(
            onResult = { handleUserStatusResult(before, it) },
            onDriverStatus = { cached, after -> handleDriverStatus(before, check, cached, after) }
        )
    }

    /** The last driver status seen, else the stored one. */
    fun currentDriver(): Driver =
        (driverStatus.value as? Result2.Success)?.data ?: repo.getCachedUserStatus()

    /** Fetches the driver status every [intervalMs] while [scope] is active. */
    fun startDriverStatusUpdates(scope: CoroutineScope, intervalMs: Long = 60_000L) {
        stopDriverStatusUpdates(scope)
        val job = scope.launch(HandlerDispatchers.apiDispatcher) {
            while (true) {
                getUserStatus()
                kotlinx.coroutines.delay(intervalMs)
            }
        }
        statusUpdates[scope] = job
        job.invokeOnCompletion { statusUpdates.remove(scope, job) }
    }

    fun stopDriverStatusUpdates(scope: CoroutineScope) {
        statusUpdates.remove(scope)?.cancel()
    }

    private suspend fun refreshStatus() {
        getUserStatus()
    }

    private suspend fun applyDriverStatus(cached: Driver?, after: Driver?, check: Boolean) {
        if (after == null) return
        runOnMainThread {
            // Only a change into the suspended state asks for the dialog.
            if (check && after.isSuspendStatus() && cached?.isSuspendStatus() != true) {
                checkoutDialog.value = true
            } else if (!after.isSuspendStatus()) {
                checkoutDialog.value = false
            }
        }
    }
    //endregion

    //region timezone
    /** The time zone id of the driver's area, or null before the profile is known. */
    val timeZoneId: String?
        get() = ((area.value as? Result2.Success)?.data?.timezone)?.takeIf { it.isNotBlank() }

    /** The driver's area time zone, else the device's. */
    fun getTimeZone(): TimeZone = timeZoneId?.let { TimeZone.getTimeZone(it) } ?: TimeZone.getDefault()

    fun getLocale(): Locale = Locale.getDefault()
    //endregion

    //region area
    fun currentArea(): Area? = (area.value as? Result2.Success)?.data

    /** Fetches the profile when no area is known yet. */
    suspend fun fetchArea(): Area? {
        currentArea()?.let { return it }
        return (fetchUserProfile() as? Result2.Success)?.data?.area
    }
    //endregion

    //region auto-accept
    suspend fun updateAutoAcceptStatus(status: AutoAcceptStatus): Result2<Boolean> {
        val result = repo.updateAutoAcceptStatus(status)
        runOnMainThread {
            if (result is Result2.Success) {
                autoAcceptStatus.value = Result2.Success(status)
            }
        }
        return result
    }

    /** Watches the auto-accept status while [scope] is active. */
    fun observeIn(scope: CoroutineScope) {
        scope.launch(HandlerDispatchers.apiDispatcher) { getAutoAcceptStatusBlock() }
    }
    //endregion

    //region check-in
    suspend fun updateCheckInStatus(checkIn: Boolean): Result2<Boolean> {
        val request = UpdateWorkingStatusRequest(isCheckIn = checkIn)
        return repo.updateCheckInStatus(
            request,
            // the drawer's switch follows the driver status, so it is fetched again
            onSuccess = { runExclusive { workingStatus.value = Result2.Success(checkIn) }; refreshStatus() },
            onError = { autoUpdateWorkingStatusFailure(request, it) }
        )
    }

    /** The check-in state the RN page reports. */
    fun setCheckInStatus(checkIn: Boolean) {
        workingStatus.postValue(Result2.Success(checkIn))
    }

    /** Asks the server whether a selfie is needed before the check-in. */
    suspend fun refreshCheckIn(checkIn: Boolean) {
        val areaId = fetchArea()?.id ?: return
        val result = repo.getSelfie(areaId)
        runOnMainThread { selfie.value = result }
        if (checkIn && result is Result2.Success && result.data?.needSelfie() == false) {
            updateCheckInStatus(true)
        }
    }

    fun markCheckoutShown(shown: Boolean) {
        checkoutShown = shown
    }

    fun showSuspendAccountDialog() {
        val code = currentDriver().driverRestriction?.checkinRestrictionReasonCode
        val title = OnboardingDiff.getTitleForSuspendDialog(code) ?: return
        val content = OnboardingDiff.getContentForSuspendDialog(code) ?: return
        DialogManager.showAccountSuspendedDialog(Utils.getResString(title), Utils.getResString(content))
    }

    fun dismissCheckoutDialog() {
        checkoutShown = false
        DialogManager.dismissAccountSuspendedDialog()
    }

    /** The selfie task's time ran out; the status it left behind is fetched. */
    fun onSlcTaskTimeout() {
        GlobalScope.launch(HandlerDispatchers.apiDispatcher) { getUserStatus() }
    }

    private fun canAutoUpdate(): Boolean = checkoutShown && currentDriver().isSuspendStatus()

    /** Checks the suspended driver out once the dialog could be shown. */
    private fun autoUpdateWorkingStatus() {
        GlobalScope.launch(HandlerDispatchers.apiDispatcher) {
            val request = UpdateWorkingStatusRequest(isCheckIn = false)
            repo.updateCheckInStatus(
                request,
                onSuccess = { autoUpdateWorkingStatusSuccess(it) },
                onError = { autoUpdateWorkingStatusFailure(request, it) }
            )
        }
    }

    /** A refused check-in may come from a changed status, so the status is fetched again. */
    private fun handleFailure(result: Result2.Failure) {
        LogManager.logInfo("UserManager") { "check-in failed: ${result.exception}" }
        GlobalScope.launch(HandlerDispatchers.apiDispatcher) { getUserStatus() }
    }
    //endregion

    //region clearing
    /** Drops the driver's data when the driver logs out. */
    suspend fun clearUserData() {
        repo.reset()
        statusUpdates.values.forEach { it.cancel() }
        statusUpdates.clear()
        checkoutShown = false
        slcNotFound = false
        runOnMainThread {
            driverStatus.value = null
            kyc.value = null
            driverMetaData.value = null
            profile.value = null
            area.value = null
            workingStatus.value = null
            autoAcceptStatus.value = null
            tierLevel.value = null
            tierEntrance.value = null
            selfie.value = null
            checkoutDialog.value = false
        }
    }
    //endregion

    //region drawer
    /** Whether orders are taken automatically: the auto-accept status as a Boolean result. */
    fun takeModeSource(): LiveData<Result2<Boolean>?> = autoAcceptStatus.map { result: Result2<AutoAcceptStatus>? ->
        when (result) {
            is Result2.Success -> Result2.Success(result.data == AutoAcceptStatus.ON)
            is Result2.Failure -> result
            null -> null
        }
    }

    /** Drops the raw profile kept from the last fetch, so a failed fetch leaves none behind. */
    fun clearProfileCache() = repo.clearProfileCache()

    /**
     * Shows the dialog of the restriction that keeps [driver] from checking in (a broken vehicle,
     * until the restriction's end time); true when it was shown.
     */
    fun canCheckIn(activity: Activity?, driver: Driver): Boolean {
        if (activity == null || !driver.isEnabledWithRemark() || !driver.isTempRestricted()) return false
        DialogManager.showBrokenVehicleRestrictionDialog(
            activity,
            driver.formatExpireTime(),
            ConfigHolder.appConfigManager.appGlobalConfig.informationConfig.brokenVehicleRestrictionTipsUrl
        )
        return true
    }

    /** The check-in found no face vector for the driver. */
    @Volatile
    var slcNotFound = false
        private set

    fun markSlcNotFound() {
        slcNotFound = true
    }
    //endregion

    private suspend fun <T> runExclusive(block: () -> T): T =
        mutex.withLock { withContext(HandlerDispatchers.mainDispatcher) { block() } }

    private suspend fun runOnMainThread(block: () -> Unit) =
        withContext(HandlerDispatchers.mainDispatcher) { block() }

    class ConditionCallback : ShowDialogConditionChecker.OnConditionMetListener {
        override fun onConditionMet() {
            if (canAutoUpdate()) {
                autoUpdateWorkingStatus()
            }
        }
    }

    private class SkipDebounceResult(private val msg: String) : () -> String {

        override fun invoke() = msg
    }

    /**
     * The message is built only when invoked, so it shows the status at logging time.
     */
    private object FinishRegistrationStatusInit : () -> String {
        override fun invoke() =
            "finishRegistration() >>>> init status = ${DrawerMenuStatus.instance.statusLiveData.value}"

    }

    private object FinishRegistrationStatusUpdate : () -> String {
        override fun invoke() =
            "finishRegistration() >>>> update status = ${DrawerMenuStatus.instance.statusLiveData.value}"

    }

    private suspend fun autoUpdateWorkingStatusSuccess(result: Result2.Success<Boolean>) =
        runExclusive {
            // The automatic update is a check-out, so the published flag is false, not the
            // result's data.
            workingStatusLiveData().value =
                Result2.Success(false)
        }

    private suspend fun autoUpdateWorkingStatusFailure(
        request: UpdateWorkingStatusRequest,
        result: Result2.Failure
    ) = runExclusive {
        workingStatusLiveData().value = result
        // Failure handling runs only for check-in requests. A failed check-out is published but
        // not handled further.
        if (request.isCheckIn) {
            handleFailure(result)
        }
    }

    private suspend fun fetchDriverMetaDataBlock() {
        val result = repo.fetchDriverMetadata()
        if (result is Result2.Success) {
            // postValue may be called from any thread, so this suspend block need not switch to
            // the main dispatcher. A failed fetch leaves the previous metadata in place.
            driverMetaDataLiveData().postValue(result.data)
        }
    }

    private suspend fun finishRegistrationBlock() {
        refreshStatus()
    }

    private suspend fun getAutoAcceptStatusBlock() {
        // collectLatest cancels handling of an older emission when a newer status arrives, so only
        // the latest one is published.
        repo.getAutoAcceptStatus().collectLatest {
            // On failure the locally cached status is published instead
            if (it is Result2.Failure) {
                val cached = repo.getCachedAutoAcceptStatus()
                LogManager.logInfo("UserManager") {
                    "getAutoAcceptStatus() >>> received Error, return a cached status: $cached"
                }
                // Assigning LiveData.value must happen on the main thread, so both branches switch
                // dispatcher before publishing.
                withContext(HandlerDispatchers.mainDispatcher) {
                    autoAcceptStatusLiveData().value = Result2.Success(cached)
                }
            } else {
                withContext(HandlerDispatchers.mainDispatcher) {
                    autoAcceptStatusLiveData().value = it
                }
            }
        }
    }

    private suspend inline fun handleDriverStatus(
        before: Long,
        check: Boolean,
        cached: Driver?,
        after: Driver?
    ) {
        // Ignore updates that belong to a driver who is no longer logged in
        if (before != LoginRepository.getDriverInfo().driverId) {
            LogManager.logVerbose("UserManager") {
                "getUserStatus.onDriverStatus() >>> driver.id didn't match, before[$before], after[${LoginRepository.getDriverInfo().driverId}]"
            }
            return
        }
        LogManager.logWarning("UserManager") {
            "getUserStatus.onDriverStatus() >>> " +
                    "cached = [driverId=${cached?.driverId}," +
                    " status = ${cached?.employmentStatus} " +
                    "reasonCode = ${cached?.driverRestriction?.checkinRestrictionReasonCode}] " +
                    "result = [driverId=${after?.driverId}," +
                    " status = ${after?.employmentStatus}" +
                    "reasonCode = ${after?.driverRestriction?.checkinRestrictionReasonCode}] " +
                    ", invoke onDriverStatus()"
        }
        // Reached only while the logged-in driver id still equals before.
        applyDriverStatus(cached, after, check)
    }

    /**
     * The expression body is a lambda, so this returns a () -> String rather than the message text
     * itself.
     */
    private fun tieringFailureMessage(e: Exception) = {
        "handleTieringDependsProfileResult() >>> fail to $e"
    }

    private suspend inline fun handleUserStatusResult(
        before: Long,
        result: Result2<Driver>
    ) {
        // Ignore results that belong to a driver who is no longer logged in
        if (before != LoginRepository.getDriverInfo().driverId) {
            LogManager.logVerbose("UserManager") {
                "getUserStatus.onResult() >>> driver.id didn't match, before[$before], after[${LoginRepository.getDriverInfo().driverId}]"
            }
            return
        }
        DrawerMenuStatus.update(result)
        LogManager.logWarning("UserManager") { "getUserStatus.onResult() >>> success, notify mObservableDriverStatus" }
        runOnMainThread {
            driverStatusLiveData().value = result
        }
    }


    private suspend inline fun handleUserProfileResponse(
        before: Long,
        result: Result2<UserProfileResponse>
    ) {
        // before is the driver id captured when the request began. If another driver has since
        // logged in, the response is dropped.
        if (before != LoginRepository.getDriverInfo().driverId) {
            LogManager.logVerbose("UserManager") {
                "getUserProfile.onResult() >>> driver.id didn't match, before[$before], after[${LoginRepository.getDriverInfo().driverId}]"
            }
            return
        }
        runOnMainThread {
            // A failure is passed through unchanged to both profile and area, so observers of
            // either see the same error.
            profileLiveData().value = when (result) {
                is Result2.Success -> {
                    Result2.Success(result.data.profile)
                }

                is Result2.Failure -> {
                    result
                }
            }
            areaLiveData().value = when (result) {
                is Result2.Success -> {
                    Result2.Success(result.data.area)
                }

                is Result2.Failure -> {
                    result
                }

            }
        }
    }

    private suspend fun getProfileUpdateKycStatus() {
        // Suspends until the KYC flow completes, and collection is cancelled along with the
        // caller.
        coroutineScope {
            // collectLatest cancels the block for an older result when a newer one arrives, so a
            // stale KYC status cannot overwrite a newer one. Failures leave kycLiveData unchanged.
            repo.getProfileUpdateKycStatus().collectLatest { result ->
                when (result) {
                    is Result2.Success -> {
                        withContext(HandlerDispatchers.getMainDispatcher()) {
                            kycLiveData().value = result.data
                        }
                    }

                    is Result2.Failure -> {
                    }
                }
            }
        }
    }
}

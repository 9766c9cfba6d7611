/*
 * Fetches and updates a driver's remote state over HTTP: profile, applicant record, selfie,
 * metadata, status, auto-accept mode, tier info, profile-update KYC, and check-in or check-out.
 * Most methods resolve an INetworkService, send a GET or POST to a URL built by the nested
 * Endpoints object, turn the okhttp Response into a result with toResult2, and then branch with
 * then/success/failure, whose lambdas return straight out of the enclosing method. Errors are
 * returned as Result2.Failure values rather than thrown. The profile path instead goes through
 * UserProfileFetcher, and cachedProfile is the one value the class writes, after a successful
 * profile fetch.
 */
package com.dalveren.foody.driver.user.model.data.source.remote

import androidx.annotation.WorkerThread
import api.ApiHosts
import appstate.AppContextHolder
import driver.autoaccept.toAutoAcceptStatus
import com.dalveren.android.base.common.gson.putNumber
import com.dalveren.android.base.common.gson.safelyFromJsonElement
import com.dalveren.android.foody.kit.common.LazyFactory
import com.dalveren.android.network.service.INetworkService
import com.dalveren.android.react.service.IReactService
import com.dalveren.foody.common.network.BizException
import com.dalveren.foody.common.network.Empty
import com.dalveren.foody.common.network.ParseException
import com.dalveren.foody.common.network.then
import com.dalveren.foody.common.network.toResult2
import com.dalveren.foody.driver.global.GlobalConfig
import com.dalveren.foody.driver.global.exceptions.NoNetworkException
import com.dalveren.foody.driver.im.business.network.error.EmptyResponseDataFieldException
import com.dalveren.foody.driver.im.business.network.error.NullNetworkServiceException
import com.dalveren.foody.driver.security.SecuritySDK
import com.dalveren.foody.driver.user.exception.ApplicantFetcherException
import com.dalveren.foody.driver.user.model.SelfieInfo
import com.dalveren.foody.driver.user.model.UserProfileResponse
import com.dalveren.foody.driver.user.model.datamapping.AutoAcceptStatus
import app.config.holder.ConfigHolder
import driver.detail.ApplicantData
import driver.detail.AutoAcceptStatusDTO
import driver.detail.Driver
import driver.detail.DriverMetaData
import driver.detail.DriverTierLevel
import driver.detail.DriverTierLevelConfigRsp
import driver.detail.SelfUpdateProfileKyc
import driver.detail.ShowTierResponse
import driver.detail.TierLevelConfigsReq
import entity.EntityApplicant
import com.google.gson.JsonObject
import app.json.toJsonString
import app.json.toJsonTree
import app.logging2.logDebug
import app.logging2.logInfo
import app.logging2.logWarning
import network2.NetworkUtils2
import okhttp3.Response
import driver.profile.UpdateWorkingStatusRequest
import prefs.Result2
import app.services.SpearServiceLoader

/**
 * The open members (the getters without the FromNetwork suffix, setAutoAccept and
 * updateAttendance) delegate to final network methods, so overriding them changes behaviour
 * without touching the request code.
 */
open class RemoteUserDataSource {

    /**
     * Does not check connectivity first, unlike getDriverStatusFromNetwork. A missing service or a
     * null response falls through to NullNetworkServiceException.
     */
    open suspend fun getSelfie(areaId: String): Result2<SelfieInfo> {

        SpearServiceLoader.getService(INetworkService::class.java)?.let { networkService ->
            val url = String.format(Endpoints.selfieUrl(), areaId)
            networkService.doGet(url)?.let { response: Response ->
                response
                    .toResult2<SelfieInfo>()
                    .then {
                        success { selfieInfo ->
                            logWarning(TAG) { "getSelfie success->$selfieInfo" }
                            // A non-local return: success and failure must be inline for this to
                            // leave getSelfie directly, so the fallback return below runs only
                            // when neither branch fires.
                            return Result2.Success(selfieInfo)
                        }
                        failure { error: ParseException ->
                            logInfo(TAG) { "getSelfie failed->${error.message}" }
                            return Result2.Failure(error)
                        }
                    }
            }
        }

        return Result2.Failure(NullNetworkServiceException())
    }

    /**
     * Runs the blocking getProfileSync directly in the calling coroutine with no dispatcher
     * switch, so the caller decides which thread performs the network work.
     */
    open suspend fun getProfileAsync(): Result2<UserProfileResponse> {
        return getProfileSync()
    }

    companion object {

        private const val TAG = "RemoteUserDataSource"

        object Endpoints {

            /**
             * These three private values are concatenated once, when Endpoints is first
             * initialised, so they keep whatever GlobalConfig.apiBaseUrl held at that moment. The
             * URL functions below that build strings read the base URL again on every call.
             */
            private val isShowTierUrlTemplate: String = GlobalConfig.apiBaseUrl + "api/driver-tiering/is-show-tier?area_id=%s"

            private val tierLevelConfigsFullUrl: String = GlobalConfig.apiBaseUrl + "api/driver-tiering/tier-level-configs"

            private val selfUpdateProfileFullUrl: String = GlobalConfig.apiBaseUrl + "api/driver/self-update-profile"

            fun autoTakeUrl(): String {
                return GlobalConfig.apiBaseUrl + "api/driver/auto-take"
            }

            fun checkInUrl(): String {
                return GlobalConfig.apiBaseUrl + "api/driver/checkin"
            }

            fun checkOutUrl(): String {
                return GlobalConfig.apiBaseUrl + "api/driver/checkout"
            }

            /**
             * Uses ApiHosts.apiHost rather than GlobalConfig.apiBaseUrl, and the path begins with
             * a slash because that host value is joined without a separator.
             */
            fun checkOutV5Url(): String {
                return ApiHosts.apiHost + "/api/v5/driver/check_out"
            }

            fun applicantsUrl(): String {
                return GlobalConfig.apiBaseUrl + "api/driver/applicants"
            }

            fun autoAcceptConfigUrl(): String {
                return GlobalConfig.apiBaseUrl + "api/driver/auto-accept-config"
            }

            fun metadataUrl(): String {
                return GlobalConfig.apiBaseUrl + "api/driver/metadata"
            }

            fun statusUrl(): String {
                return GlobalConfig.apiBaseUrl + "api/driver/status"
            }

            /**
             * Returns a template with a %s placeholder, so callers must format it with the area id
             * before requesting it.
             */
            fun selfieUrl(): String {
                return GlobalConfig.apiBaseUrl + "api/driver/selfie?area_id=%s"
            }

            /**
             * Also a %s template, which isShowTier fills with String.format.
             */
            fun isShowTierUrl(): String {
                return isShowTierUrlTemplate
            }

            fun manualTakeUrl(): String {
                return GlobalConfig.apiBaseUrl + "api/driver/manual-take"
            }

            fun selfUpdateProfileUrl(): String {
                return selfUpdateProfileFullUrl
            }

            fun tierLevelConfigsUrl(): String {
                return tierLevelConfigsFullUrl
            }
        }
    }

    /**
     * JSON text of the last profile whose response had code 0 and non-null data. It is never
     * cleared here, so a failed fetch leaves the previous value in place.
     */
    var cachedProfile: String? = null

    private val userProfileFetcher = UserProfileFetcher()

    /**
     * The service lookup is delegated to LazyFactory.createLazy. getProfileUpdateKycStatus,
     * getTierLevelInfo, isShowTier, checkIn and checkOut use this property, while the other
     * methods call SpearServiceLoader on every request.
     */
    val mNetworkService: INetworkService? by LazyFactory.createLazy {
        SpearServiceLoader.getService(INetworkService::class.java)
    }

    /**
     * Turns the fetcher's transport result into a business result: a transport failure passes
     * through unchanged, code 0 with data succeeds, code 0 without data fails with
     * EmptyResponseDataFieldException, and any other code becomes a BizException.
     */
    fun getProfileSync(): Result2<UserProfileResponse> {

        val result = userProfileFetcher.fetchUserProfileFromNetwork()

        return when (result) {
            is Result2.Success -> {
                val response = result.data
                // Code 0 is treated as business success. A response with code 5 and msg "x"
                // becomes BizException(code = 5, message = "x") even though the HTTP call itself
                // succeeded.
                if (response.code == 0) {
                    if (response.data != null) {
                        // The cache is written before the success is returned, so anything reading
                        // cachedProfile after a successful call sees this response.
                        cachedProfile = response.data.toJsonString()
                        Result2.Success(data = response.data)
                    } else {
                        Result2.Failure(EmptyResponseDataFieldException())
                    }
                } else {
                    Result2.Failure(BizException(code = result.data.code, message = result.data.msg))
                }
            }
            is Result2.Failure -> {
                result
            }
            else -> {
                // Covers any Result2 variant other than Success or Failure, so the when expression
                // always produces a value.
                Result2.Failure(IllegalStateException())
            }
        }
    }

    fun getApplicant(isPush: Boolean): Result2<EntityApplicant?> {
        return fetchApplicant(isPush = isPush)
    }

    fun fetchApplicant(isPush: Boolean): Result2<EntityApplicant?> {

        // Checking connectivity up front yields NoNetworkException instead of a request failure,
        // which lets callers tell offline from server errors.
        if (NetworkUtils2.isNetworkConnected(AppContextHolder.context).not()) {
            return Result2.Failure(NoNetworkException())
        }

        // A missing response is reported as a failed request, not as a missing service
        val response: Response? = SpearServiceLoader.getService(INetworkService::class.java)?.doGet(url = Endpoints.applicantsUrl())
        response
            .toResult2<JsonObject>()
            .then {
                success { json: JsonObject ->
                    var applicant: EntityApplicant? = null

                    // safelyFromJsonElement yields a nullable result. A null mapping, or a null
                    // driverApplicant inside it, both end in the "applicant = null" failure below.
                    val applicantData: ApplicantData? = ConfigHolder.appConfigManager.gson.safelyFromJsonElement(json, ApplicantData::class.java)
                    if (applicantData != null) {
                        applicant = applicantData.driverApplicant
                    }

                    // The event carries the raw response JSON and is sent before the null check,
                    // so React Native receives it even when no applicant could be read from it.
                    if (isPush) {
                        SpearServiceLoader.getService(IReactService::class.java)?.emitEventToRN("applicantEvent", json.toString())
                    }

                    return if (applicant == null) {
                        Result2.Failure(ApplicantFetcherException(err = "applicant = null"))
                    } else {
                        Result2.Success(data = applicant)
                    }
                }
                // The parse error is replaced by a generic ApplicantFetcherException, so its
                // message and type are not passed on to the caller.
                failure { error: ParseException ->
                    return Result2.Failure(ApplicantFetcherException(err = "getApplicant failed"))
                }
            }

        return Result2.Failure(NullNetworkServiceException())
    }

    fun getAutoAcceptFromNetwork(): Result2<AutoAcceptStatus> {

        val response: Response? = SpearServiceLoader.getService(INetworkService::class.java)?.doGet(url = Endpoints.autoAcceptConfigUrl())
        response
            .toResult2<AutoAcceptStatusDTO>()
            .then {
                success { autoAcceptDto: AutoAcceptStatusDTO ->
                    logDebug(TAG) { "getAutoAcceptFromNetwork() >>> success. $autoAcceptDto" }
                    // The transfer object is mapped to the AutoAcceptStatus enum here, so callers
                    // never see AutoAcceptStatusDTO.
                    val autoAccept = autoAcceptDto.toAutoAcceptStatus()
                    return Result2.Success(autoAccept)
                }
                failure { error: ParseException ->
                    logInfo(TAG) { "getAutoAcceptFromNetwork() >>> failed, error: ${error.message}" }
                    return Result2.Failure(error)
                }
            }

        return Result2.Failure(NullNetworkServiceException())
    }

    fun getDriverMetadataFromNetwork(): Result2<DriverMetaData> {

        if (NetworkUtils2.isNetworkConnected(AppContextHolder.context).not()) {
            return Result2.Failure(NoNetworkException())
        }

        logWarning(TAG) { "fetchDriverMetaData() >>> post meta data " }

        // Unlike the methods that pass a nullable Response into toResult2, this call only parses
        // when doGet returns non-null. A null response therefore reports
        // NullNetworkServiceException.
        SpearServiceLoader.getService(INetworkService::class.java)?.doGet(url = Endpoints.metadataUrl())?.let { response: Response ->
            response
                .toResult2<DriverMetaData>()
                .then {
                    success { metaData: DriverMetaData ->
                        logWarning(TAG) { "fetchDriverMetaData() >>> fetch api/driver/metadata success:\n$metaData" }
                        return Result2.Success(metaData)
                    }
                    failure { error: ParseException ->
                        logInfo(TAG) { "fetchDriverMetaData() >>> fail to fetch api/driver/metadata:\n$error" }
                        return Result2.Failure(error)
                    }
                }
        }

        return Result2.Failure(NullNetworkServiceException())
    }

    fun getDriverStatusFromNetwork(): Result2<Driver> {

        if (NetworkUtils2.isNetworkConnected(AppContextHolder.context).not()) {
            return Result2.Failure(NoNetworkException())
        }

        val response: Response? = SpearServiceLoader.getService(INetworkService::class.java)?.doGet(url = Endpoints.statusUrl())
        response
            .toResult2<Driver>()
            .then {
                success { driver: Driver ->
                    logWarning(TAG) { "get driver status success. status: $driver" }
                    return Result2.Success(data = driver)
                }
                failure { error: ParseException ->
                    logInfo(TAG) { "fetch accept order mode failed. ${error.message}" }
                    return Result2.Failure(error)
                }
            }

        return Result2.Failure(NullNetworkServiceException())
    }

    /**
     * Has no connectivity pre-check; offline behaviour depends on what mNetworkService and
     * toResult2 return.
     */
    open fun getProfileUpdateKycStatus(): Result2<SelfUpdateProfileKyc> {

        val response: Response? = mNetworkService?.doGet(url = Endpoints.selfUpdateProfileUrl())
        response
            .toResult2<SelfUpdateProfileKyc>()
            .then {
                success { kyc: SelfUpdateProfileKyc ->
                    return Result2.Success(kyc)
                }
                failure { error: ParseException ->
                    logInfo(TAG) { "getProfileUpdateKycStatus() >>> failed with $error" }
                    return Result2.Failure(error)
                }
            }

        return Result2.Failure(NullNetworkServiceException())
    }

    open fun getTierLevelInfo(areaId: String, level: Long): Result2<DriverTierLevel> {

        // Asks for exactly one level, so for level 3 the body carries areaId and the list [3].
        mNetworkService?.doPost(url = Endpoints.tierLevelConfigsUrl(), jsonBody = TierLevelConfigsReq(areaId, listOf(level)).toJsonTree())?.let { response: Response ->
            response
                .toResult2<DriverTierLevelConfigRsp>()
                .then {
                    success { data: DriverTierLevelConfigRsp ->
                        val target = data.tierLevels.firstOrNull()

                        if (target == null) {
                            return Result2.Failure(IllegalStateException("Target level $level info not found"))
                        } else {
                            return Result2.Success(target)
                        }
                    }
                    failure { error: ParseException ->
                        logInfo(TAG) { "getTierLevelInfo() throws an $error" }
                        return Result2.Failure(error)
                    }
                }
        }

        return Result2.Failure(NullNetworkServiceException())
    }

    open fun isShowTier(areaId: String): Result2<Boolean> {

        // String.format places areaId into the template's %s; a GET with a null response falls
        // through to NullNetworkServiceException.
        mNetworkService?.doGet(url = Endpoints.isShowTierUrl().format(areaId))?.let { response: Response ->
            response
                .toResult2<ShowTierResponse>()
                .then {
                    success { data: ShowTierResponse ->
                        return Result2.Success(data.hasDriverTierEntrance)
                    }
                    failure { error: ParseException ->
                        logInfo(TAG) { "isShowTier() throws an ${error::class.java.simpleName}, msg: ${error.message}" }
                        return Result2.Failure(error)
                    }
                }
        }

        return Result2.Failure(NullNetworkServiceException())
    }

    /**
     * The server answers with an Empty body, so success carries no data and the result is simply
     * true.
     */
    fun changeToAutoTake(): Result2<Boolean> {

        if (NetworkUtils2.isNetworkConnected(AppContextHolder.context).not()) {
            return Result2.Failure(NoNetworkException())
        }

        val response: Response? = SpearServiceLoader.getService(INetworkService::class.java)?.doPost(url = Endpoints.autoTakeUrl())
        response
            .toResult2<Empty>()
            .then {
                success { data: Empty ->
                    logWarning(TAG) { "change to auto accept mode success." }
                    return Result2.Success(true)
                }
                failure { error: ParseException ->
                    logInfo(TAG) { "change to auto accept mode failed. ${error.message}" }
                    return Result2.Failure(error)
                }
            }

        return Result2.Failure(NullNetworkServiceException())
    }

    /**
     * Mirror of changeToAutoTake against the manual-take endpoint, with the same connectivity
     * check and the same Empty-body handling.
     */
    fun changeToManualTake(): Result2<Boolean> {

        if (NetworkUtils2.isNetworkConnected(AppContextHolder.context).not()) {
            return Result2.Failure(NoNetworkException())
        }

        val response: Response? = SpearServiceLoader.getService(INetworkService::class.java)?.doPost(url = Endpoints.manualTakeUrl())
        response
            .toResult2<Empty>()
            .then {
                success { data: Empty ->
                    logWarning(TAG) { "change to manual accept mode success." }
                    return Result2.Success(true)
                }
                failure { error: ParseException ->
                    logInfo(TAG) { "change to manual accept mode failed. ${error.message}" }
                    return Result2.Failure(error)
                }
            }
        return Result2.Failure(NullNetworkServiceException())
    }

    /**
     * Annotated for a worker thread because doPost is called synchronously on the current thread.
     */
    @WorkerThread
    fun checkIn(): Result2<Boolean> {
        // A null fingerprint is sent as an empty string, so the anti_fraud field is present in
        // every check-in body.
        val finger = SecuritySDK.getDeviceFingerPrint() ?: ""

        // Builds the body {"anti_fraud": {"sps_df": fingerprint}}. The run block only scopes the
        // nested object.
        val json = JsonObject().apply {
            kotlin.run {
                val spsDf = JsonObject().apply {
                    addProperty("sps_df", finger)
                }
                add("anti_fraud", spsDf)
            }
        }
        val response: Response? = mNetworkService?.doPost(url = Endpoints.checkInUrl(), jsonBody = json)
        response
            .toResult2<Empty>()
            .then {
                success { _: Empty ->
                    return Result2.Success(true)
                }

                failure { error: ParseException ->
                    logInfo(TAG) { "checkIn() throws an ${error::class.java.simpleName}, msg: ${error.message}" }
                    return Result2.Failure(error)
                }
            }
        return Result2.Failure(NullNetworkServiceException())
    }

    @WorkerThread
    fun checkOut(reason: Int): Result2<Boolean> {

        val requestUrl: String
        if ("indonesia" == "vietnam") {
            requestUrl = Endpoints.checkOutV5Url()
        } else {
            requestUrl = Endpoints.checkOutUrl()
        }
        // The body is {"check_out_reason": reason}, with reason sent as a JSON number. For
        // example, reason 2 gives {"check_out_reason": 2}.
        val requestBody = JsonObject().putNumber("check_out_reason", reason)

        val response: Response? = mNetworkService?.doPost(url = requestUrl, jsonBody = requestBody)
        response
            .toResult2<Empty>()
            .then {
                success { _: Empty ->
                    return Result2.Success(true)
                }

                failure { error: ParseException ->
                    logInfo(TAG) { "checkOut() throws an ${error::class.java.simpleName}, msg: ${error.message}" }
                    return Result2.Failure(error)
                }
            }

        return Result2.Failure(NullNetworkServiceException())
    }

    open fun getDriverStatus(): Result2<Driver> {
        return getDriverStatusFromNetwork()
    }

    open fun getDriverMetadata(): Result2<DriverMetaData> {
        return getDriverMetadataFromNetwork()
    }

    open fun getAutoAcceptStatus(): Result2<AutoAcceptStatus> {
        return getAutoAcceptFromNetwork()
    }

    /**
     * DISABLED is rejected locally without any request, so only ON and OFF reach the server.
     * Adding a new enum value will force this exhaustive when to be updated.
     */
    open fun setAutoAccept(autoAccept: AutoAcceptStatus): Result2<Boolean> {

        return when (autoAccept) {
            AutoAcceptStatus.ON -> changeToAutoTake()
            AutoAcceptStatus.OFF -> changeToManualTake()
            AutoAcceptStatus.DISABLED -> Result2.Failure(Exception("UnSupport toggle to disabled"))
        }
    }

    /**
     * checkoutReason is read only on the check-out path, and check-in ignores it. Both paths
     * require a worker thread.
     */
    open fun updateAttendance(request: UpdateWorkingStatusRequest): Result2<Boolean> {
        return if (request.isCheckIn) {
            checkIn()
        } else {
            checkOut(reason = request.checkoutReason)
        }
    }
}

/*
 * Sends driver locations to the server over Retrofit and keeps failed ones in the per-user
 * database for a later retry. reportLocation scales the coordinates and sends them synchronously
 * through location. If the response code is anything but success, or there is no response code, it
 * launches a coroutine that marks the locations and stores them. reportHistoryLocation later reads
 * up to SEPARATE_COUNT stored records, sends only those with valid coordinates through
 * historyLocation, and deletes the batch only on success. Both network calls share the lazily
 * built apiService and return every outcome as Result2 instead of throwing.
 */
package com.dalveren.foody.driver.location.business

import androidx.annotation.WorkerThread
import app.location.api.LocationApi
import app.logging2.LogManager
import app.services.SpearServiceLoader
import app.threading.HandlerDispatchers
import com.dalveren.android.foody.kit.common.LazyFactory
import com.dalveren.android.network.service.INetworkService
import com.dalveren.foody.driver.db.DB
import com.dalveren.foody.driver.global.GlobalConfig
import com.dalveren.foody.driver.global.exceptions.NetworkException
import com.dalveren.foody.driver.im.business.network.error.EmptyResponseBodyException
import com.dalveren.foody.driver.location.LocationExtentions
import com.dalveren.foody.driver.location.business.model.HistoryLocationRequest
import com.dalveren.foody.driver.location.business.model.LocationInfo
import com.dalveren.foody.driver.location.business.model.LocationRequest
import com.dalveren.foody.driver.location.state.LocationUtils
import com.dalveren.foody.driver.login.business.LoginRepository
import com.dalveren.foody.driver.login.business.LoginScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import location.LocationResponse
import prefs.Result2

object LocationBusiness {

    private const val TAG = "LocationBusiness"
    /**
     * Response code that means the server accepted the request. Any other value counts as a
     * rejection, including the null code that comes from a Failure result.
     */
    private const val CODE_SUCCESS = 0
    /**
     * Maximum number of stored records read for one history request.
     */
    private const val SEPARATE_COUNT = 25

    /**
     * Built on first access. A blank base URL or a missing network service throws
     * IllegalArgumentException. Because location and historyLocation read apiService inside their
     * try blocks, that exception reaches them as Result2.Failure.
     */
    private val apiService: LocationApi by LazyFactory.create {
        val baseUrl = GlobalConfig.apiBaseUrl?.takeIf { it.isNotBlank() } ?: throw IllegalArgumentException("empty base url").also {
            LogManager.logInfo(TAG) { "empty base url" }
        }
        val networkService = SpearServiceLoader.getService(INetworkService::class.java)?: throw IllegalArgumentException("fail to get NetworkService").also {
            LogManager.logInfo(TAG) { "fail to get NetworkService" }
        }
        val retrofit = networkService.getRetrofitClient(baseUrl)
        LogManager.logWarning(TAG) { "get retrofit:$retrofit for baseUrl:$baseUrl." }
        retrofit.create(LocationApi::class.java)
    }

    /**
     * Driver id, user agent, network type and device info are read when this is called, so the
     * request reflects the state at send time, not at capture time. The locations are copied into
     * a new mutable list.
     */
    private fun createLocationRequest(locations: List<LocationInfo>): LocationRequest {
        return LocationRequest(
            driverId = LoginRepository.driverInfo.userIdAsString,
            userAgent = LocationUtils.userAgent,
            locations = locations.toMutableList(),
            appState = LocationUtils.getNetworkType(),
            deviceInfo = LocationUtils.deviceInfo,
            appVersion = "6.99.2",
        )
    }

    /**
     * Unlike createLocationRequest, this passes the list as given and sends no appState.
     */
    private fun createHistoryRequest(historyLocations: List<LocationInfo>): HistoryLocationRequest {
        return HistoryLocationRequest(
            driverId = LoginRepository.driverInfo.userIdAsString,
            userAgent = LocationUtils.userAgent,
            locations = historyLocations,
            deviceInfo = LocationUtils.deviceInfo,
            appVersion = "6.99.2",
        )
    }

    /**
     * execute() blocks the calling thread until Retrofit returns, hence the worker-thread
     * requirement. A 2xx with a body gives Success. A 2xx with a null body gives Failure with
     * EmptyResponseBodyException. A non-2xx gives Failure with NetworkException carrying the HTTP
     * message and code. Any thrown exception is caught and returned as Failure.
     */
    @WorkerThread
    fun location(request: LocationRequest): Result2<LocationResponse> {
        return try {
            val response = apiService.postLocation(request).execute()
            if (response.isSuccessful) {
                val data = response.body() ?: return Result2.Failure(EmptyResponseBodyException()).also {
                    LogManager.logInfo(TAG) { "report location failed because response.body is invalid." }
                }
                Result2.Success(data)
            } else {
                LogManager.logInfo(TAG) { "report location failed. code=${response.code()}, msg=${response.message()}" }
                Result2.Failure(NetworkException(response.message(), response.code()))
            }
        } catch (e: Exception) {
            LogManager.logInfo(TAG) { "report location error. ${e.message}" }
            Result2.Failure(e)
        }
    }
    /**
     * Same flow as location, but against the history endpoint.
     */
    @WorkerThread
    fun historyLocation(request: HistoryLocationRequest): Result2<LocationResponse> {
        return try {
            val response = apiService.postHistory(request).execute()
            if (response.isSuccessful) {
                val data = response.body() ?: return Result2.Failure(EmptyResponseBodyException()).also {
                    LogManager.logInfo(TAG) { "report history location failed because response.body is invalid." }
                }
                Result2.Success(data)
            } else {
                LogManager.logInfo(TAG) { "report history location failed. code=${response.code()}, msg=${response.message()}" }
                Result2.Failure(NetworkException(response.message(), response.code()))
            }
        } catch (e: Exception) {
            LogManager.logInfo(TAG) { "report history location error. ${e.message}" }
            Result2.Failure(e)
        }
    }

    /**
     * Changes the given LocationInfo objects in place: latitude, longitude and altitude are
     * replaced by their scaled values before sending. Both the caller and any stored copy
     * therefore hold the scaled numbers. Null coordinates stay null.
     */
    @WorkerThread
    fun reportLocation(locations: List<LocationInfo>) {
        locations.forEach {
            val before = it.simpleInfo()
            it.latitude = it.latitude?.let { value -> with(LocationUtils) { value.scale() } }
            it.longitude = it.longitude?.let { value -> with(LocationUtils) { value.scale() } }
            it.altitude = it.altitude?.let { value -> with(LocationUtils) { value.scale() } }
            LogManager.logWarning(TAG) { "before scale: $before, after scale: ${it.simpleInfo()}." }
        }
        val result = location(createLocationRequest(locations))
        // An HTTP error yields a Failure, so code is null, and null != CODE_SUCCESS still takes
        // the failure branch. A successful HTTP response whose body carries code 1 also takes that
        // branch.
        val code = (result as? Result2.Success)?.data?.code
        val message = (result as? Result2.Success)?.data?.message ?: ""
        val hugeLog = StringBuilder()
        locations.forEach {
            hugeLog.append("[${it.simpleInfo()}],")
        }
        if (code != CODE_SUCCESS) {
            LogManager.logInfo(TAG) { "report location failed. code=$code, msg=$message, locations=\n${hugeLog}." }
            // Mark the locations as failed and keep them in the db so they are reported later as history.
            LoginScope.launch(HandlerDispatchers.ioDispatcher) {
                locations.forEach {
                    // Records without extraInfo are not marked, but they are still written below.
                    val extraInfo = it.extraInfo ?: return@forEach
                    extraInfo.updateState(false, message)
                }
                try {
                    DB.currentUserDB?.idLocationRecordDao?.replaceAndTrim(*locations.toTypedArray())
                }catch (e:Throwable){
                    LogManager.logInfo(TAG) { "reportLocation() >>> insertAllWithLimit FAILED ${e.message}" }
                }
            }
        } else {
            LogManager.logWarning(TAG) { "report location success: locations=$hugeLog." }
        }
    }

    /**
     * Each call handles at most one batch of SEPARATE_COUNT records, so more stored records need
     * further calls.
     */
    suspend fun reportHistoryLocation() {
        withContext(HandlerDispatchers.ioDispatcher){
            val locations = DB.currentUserDB?.idLocationRecordDao?.queryRecent(SEPARATE_COUNT)
            if (locations.isNullOrEmpty()) {
                LogManager.logWarning(TAG) { "there are no history locations need to be reported." }
                return@withContext
            }
            locations.forEach {
                if(!LocationExtentions.isValidCoordinate(it.latitude, it.longitude)){
                    LogManager.logVerbose(TAG) { "reportHistoryLocation() >>> find invalid location data:${it.simpleInfo()}" }
                }
            }
            // Invalid records are left out of the request but stay in locations, so the delete
            // after a successful send removes them together with the sent ones.
            val validLocations = locations.filter { LocationExtentions.isValidCoordinate(it.latitude, it.longitude) }
            if (validLocations.isEmpty()){
                LogManager.logVerbose(TAG) { "reportHistoryLocation() >>> all locations are illegal in this group and delete in db them anyway" }
                // The whole batch is removed because none of it can be sent.
                DB.currentUserDB?.idLocationRecordDao?.deleteLocations(locations)
                return@withContext
            }
            val request = createHistoryRequest(validLocations)
            LogManager.logWarning(TAG) { "need to report history location. request=$request." }
            // The blocking Retrofit call moves to the API dispatcher, while the database work
            // around it stays on the IO dispatcher.
            val result = withContext(HandlerDispatchers.apiDispatcher) {
                historyLocation(request)
            }
            val code = (result as? Result2.Success)?.data?.code
            val message = (result as? Result2.Success)?.data?.message
            // On failure nothing is deleted, so the same records remain stored for the next call.
            if (code != CODE_SUCCESS) {
                LogManager.logInfo(TAG) { "report history location failed. code=$code, msg=$message." }
            } else {
                LogManager.logWarning(TAG) { "report history location success." }
                DB.currentUserDB?.idLocationRecordDao?.deleteLocations(locations)
            }
        }
    }

}

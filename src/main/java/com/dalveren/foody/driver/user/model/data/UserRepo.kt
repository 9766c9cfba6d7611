/*
 * Gives driver app code one place to read and update user data, combining a remote source with a
 * local cache. Reads are cache-then-network: they first report the local value, then fetch
 * remotely, write any successful result back to the local store and report it. Writes go to the
 * remote source first and touch local state only when the remote call succeeds. Both sources are
 * built lazily on first use and shared by every method of the instance. The Flow-returning methods
 * run upstream on HandlerDispatchers.apiDispatcher and turn any thrown exception into a final
 * Failure emission.
 */
package com.dalveren.foody.driver.user.model.data

import androidx.annotation.WorkerThread
import app.area.AreaRepository
import app.logging2.LogManager
import app.threading.HandlerDispatchers
import com.dalveren.apm.base.extension.fastLazy
import com.dalveren.foody.driver.user.model.UserProfileResponse
import com.dalveren.foody.driver.user.model.data.source.local.DriverStatusStore
import com.dalveren.foody.driver.user.model.data.source.local.LocalUserDataSource
import com.dalveren.foody.driver.user.model.data.source.local.UserProfileStore
import com.dalveren.foody.driver.user.model.data.source.remote.RemoteUserDataSource
import com.dalveren.foody.driver.user.model.datamapping.AutoAcceptStatus
import driver.detail.Driver
import driver.detail.DriverMetaData
import driver.detail.SelfUpdateProfileKyc
import driver.profile.DriverProfileNavigator
import driver.profile.UpdateWorkingStatusRequest
import entity.EntityApplicant
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import prefs.Result2

class UserRepo {

    companion object

    private val remoteDataSource: RemoteUserDataSource by fastLazy {
        DriverProfileNavigator.newRemoteUserDataSource()
    }
    private val localDataSource: LocalUserDataSource by fastLazy {
        LocalUserDataSource(
            DriverStatusStore(),
            UserProfileStore(),
            AreaRepository()
        )
    }

    @WorkerThread
    fun fetchIsShowTierFromRemote(areaId: String): Result2<Boolean> {
        val result = remoteDataSource.isShowTier(areaId)
        // A non-Success result becomes a Failure that keeps its exception when it has one; any
        // other Result2 case gets an IllegalStateException instead.
        return when (result) {
            is Result2.Success -> {
                LogManager.logWarning("[Tiering]") {
                    "fetchIsShowTierWithCache() >>> save `is-show-tier` result[${result.data}] for area[$areaId]"
                }
                Result2.Success(result.data)
            }
            else -> Result2.Failure(
                (result as? Result2.Failure)?.exception
                    ?: IllegalStateException("get tier entrance status failed")
            )
        }
    }

    // Emits the cached status first, then the remote one.
    suspend fun getAutoAcceptStatus(): Flow<Result2<AutoAcceptStatus>> =
        flow {
            // Collectors normally receive two values, cached then remote; a failed cache read is
            // emitted too and does not stop the remote fetch.
            emit(localDataSource.getAutoAcceptStatus())
            val result = remoteDataSource.getAutoAcceptStatus()
            if (result is Result2.Success) {
                // The cache is written before the second emit, so getCachedAutoAcceptStatus
                // already returns the new value when a collector sees it.
                localDataSource.setAutoAcceptStatus(result.data)
            }
            emit(result)
        }.flowOn(
            HandlerDispatchers.apiDispatcher
        ).catch { e ->
            LogManager.logInfo("UserRepo") {
                "getAutoAcceptStatus() >>> FLOW exception! ${e.message}"
            }
            // Because catch sits after flowOn, it catches exceptions thrown upstream on the api
            // dispatcher and emits in the collector's context, ending the flow with a Failure.
            emit(Result2.Failure(Exception(e)))
        }


    fun getCachedAutoAcceptStatus(): AutoAcceptStatus {
        return localDataSource.getAutoAcceptStatus().let {
            when (it) {
                is Result2.Success -> {
                    it.data
                }
                else -> {
                    // When the cache holds no usable status, OFF is the default.
                    AutoAcceptStatus.OFF
                }
            }
        }
    }


    // Emits the cached status first, then the remote one.
    suspend fun getProfileUpdateKycStatus(): Flow<Result2<SelfUpdateProfileKyc>> =
        flow {
            emit(localDataSource.getDriverStatus())
            val result = remoteDataSource.getProfileUpdateKycStatus()
            if (result is Result2.Success) {
                localDataSource.setDriverStatus(result.data)
            }
            emit(result)
        }.flowOn(
            HandlerDispatchers.apiDispatcher
        ).catch { e ->
            LogManager.logInfo("UserRepo") {
                "getProfileUpdateKycStatus() >>> FLOW exception! ${e.message}"
            }
            emit(Result2.Failure(Exception(e)))
        }


    /**
     * onResult runs twice, first with the cached profile and then with the remote one, and the
     * return value is the same remote result.
     */
    suspend fun getUserProfileRsp(
        onResult: suspend (Result2<UserProfileResponse>) -> Unit
    ): Result2<UserProfileResponse> {
        val cachedResult = localDataSource.getUserProfileRsp()
        onResult(cachedResult)

        val newResult = remoteDataSource.getProfileAsync()
        if (newResult is Result2.Success) {
            localDataSource.saveUserProfileRsp(newResult.data)
            // The raw response is stored only when the remote source kept one, so
            // getCachedProfileJson stays in step with the parsed profile.
            remoteDataSource.cachedProfile?.also {
                localDataSource.userProfileRspStore.userProfileRawRsp = it
            }
        }
        onResult(newResult)
        return newResult
    }

    suspend fun getUserProfileRspFromCache(): UserProfileResponse {
        val cachedResult = localDataSource.getUserProfileRsp()
        return if (cachedResult is Result2.Success) {
            cachedResult.data
        } else {
            UserProfileResponse()
        }
    }

    /**
     * The first onResult call gets a copy marked by useLocalDataSource and the second gets one
     * marked by useNetworkDataSource, so receivers can tell where each came from.
     */
    suspend fun getUserStatus(
        onResult: suspend (Result2<Driver>) -> Unit,
        onDriverStatus: suspend (Driver?, Driver?) -> Unit
    ): Result2<Driver> {
        val cachedResult = localDataSource.getStatusInfo()
        onResult(cachedResult.toLocalDriver())

        val newResult = remoteDataSource.getDriverStatus()
        if (newResult is Result2.Success) {
            localDataSource.setStatusInfo(newResult.data)
        }
        onResult(newResult.toNetworkDriver())

        // onDriverStatus gets the unmarked cached and remote drivers, with null for a failed side,
        // so old and new status can be compared.
        onDriverStatus(
            (cachedResult as? Result2.Success)?.data,
            (newResult as? Result2.Success)?.data
        )
        return newResult
    }

    fun getCachedUserStatus(): Driver {
        val cachedResult = localDataSource.getStatusInfo()
        if (cachedResult is Result2.Success) {
            return cachedResult.data
        }
        return Driver()
    }

    /**
     * Only the remote source's in-memory raw profile is cleared, while reset clears the local
     * status info; neither touches the other.
     */
    fun clearProfileCache() {
        remoteDataSource.cachedProfile = null
    }

    fun reset() {
        LogManager.logDebug("UserRepo") { "clearUserProfileCache()" }
        localDataSource.resetStatusInfo()
    }

    /**
     * Failures pass through unchanged, and only Success data is rewritten.
     */
    fun Result2<Driver>.toLocalDriver(): Result2<Driver> {
        return if (this is Result2.Success) {
            val newData = this.data.useLocalDataSource()
            Result2.Success(newData)
        } else {
            this
        }
    }

    fun Result2<Driver>.toNetworkDriver(): Result2<Driver> {
        return if (this is Result2.Success) {
            val newData = this.data.useNetworkDataSource()
            Result2.Success(newData)
        } else {
            this
        }
    }


    suspend fun updateAutoAcceptStatus(autoAccept: AutoAcceptStatus): Result2<Boolean> {
        val result = remoteDataSource.setAutoAccept(autoAccept)
        if (result is Result2.Success) {
            // The local status changes only after the server accepts it, so a failed call leaves
            // the cache holding the last confirmed value.
            localDataSource.setAutoAcceptStatus(autoAccept)
        }
        return result
    }

    suspend fun updateCheckInStatus(
        request: UpdateWorkingStatusRequest,
        onSuccess: suspend (Result2.Success<Boolean>) -> Unit,
        onError: suspend (Result2.Failure) -> Unit
    ): Result2<Boolean> {
        val result = remoteDataSource.updateAttendance(request)
        if (result is Result2.Success) {
            // The local online state is updated before onSuccess runs, so the callback already
            // sees the new cache.
            localDataSource.setDriverOnline(request)
            onSuccess(result)
        } else {
            // This relies on every non-Success result from updateAttendance being a Failure.
            onError(result as Result2.Failure)
        }
        return result
    }

    @WorkerThread
    fun getTierLevelInfo(areaId: String, level: Long) =
        remoteDataSource.getTierLevelInfo(areaId, level)

    fun getApplicant(isPush: Boolean): Result2<EntityApplicant?> =
        remoteDataSource.getApplicant(isPush)

    @WorkerThread
    fun fetchDriverMetadata(): Result2<DriverMetaData> {
        return remoteDataSource.getDriverMetadata()
    }

    suspend fun getSelfie(areaId: String) = remoteDataSource.getSelfie(areaId)

    fun getCachedProfileJson(): String {
        // Returns the raw profile text saved by getUserProfileRsp after a successful remote fetch.
        return localDataSource.userProfileRspStore.userProfileRawRsp
    }

}

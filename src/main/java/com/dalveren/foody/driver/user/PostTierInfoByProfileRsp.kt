/*
 * Turns a successful profile response into tier state published on two LiveData holders, one for
 * tier-entrance visibility and one for tier level. Work starts on the main dispatcher, hops to the
 * API dispatcher for each fetch, and returns to main for every setValue call. A missing area id,
 * or an entrance result that is not true, stops early with a Failure on tier level. The level is
 * fetched only after the entrance is confirmed true.
 */
package com.dalveren.foody.driver.user

import com.dalveren.foody.driver.user.model.UserProfileResponse
import kotlinx.coroutines.withContext
import app.logging2.LogManager
import prefs.Result2.Failure
import prefs.Result2.Success
import app.threading.HandlerDispatchers

internal suspend fun postTierInfoByProfileRsp(profileRsp: Success<UserProfileResponse>) {
    LogManager.logDebug("[Tiering]") { profileRsp.toString() }
    withContext(HandlerDispatchers.mainDispatcher) {
        val driverAreaId = profileRsp.data.area?.id
        // isNullOrEmpty smart-casts driverAreaId to a non-null String for the fetch calls below.
        if (driverAreaId.isNullOrEmpty()) {
            val errorMsg =
                "profileRsp.area.id isNullOrEmpty: areaId=$driverAreaId"
            val exception = Failure(IllegalStateException(errorMsg))
            LogManager.logInfo("[Tiering]") { "profileRsp.area.id isNullOrEmpty: areaId=$driverAreaId" }
            UserManager.tierEntranceLiveData().setValue(exception)
            UserManager.tierLevelLiveData().setValue(exception)
            return@withContext
        }
        LogManager.logWarning("[Tiering]") { "is-tiering-used-area$driverAreaId" }

        val isShowTierEntranceResult = withContext(HandlerDispatchers.apiDispatcher) {
            fetchTierEntranceResult(driverAreaId)
        }
        // The raw result is published first, and the branches below may overwrite it.
        UserManager.tierEntranceLiveData().setValue(isShowTierEntranceResult)
        val isShowTierEntrance = when (isShowTierEntranceResult) {
            is Success -> {
                LogManager.logWarning("[Tiering]") {
                    "request tier show api result: ${isShowTierEntranceResult.data}"
                }
                isShowTierEntranceResult.data
            }

            is Failure -> {
                LogManager.logInfo("[Tiering]") {
                    "request tier show api failed: ${isShowTierEntranceResult.exception}"
                }
                null
            }
        }
        // Both false and failure (null) land here: Success(false) republishes the entrance as
        // Success(false), while a failure replaces it with a Failure naming area_id.
        if (isShowTierEntrance != true) {
            LogManager.logVerbose("[Tiering]") { "api result[$isShowTierEntrance]not show tier entrance" }
            val errorMsg =
                "is-show-tier[$isShowTierEntrance]area_id[$driverAreaId]"
            val exception = Failure(IllegalStateException(errorMsg))
            UserManager.tierEntranceLiveData()
                .setValue(if (isShowTierEntrance != null) Success(isShowTierEntrance) else exception)
            UserManager.tierLevelLiveData().setValue(exception)
            return@withContext
        }
        LogManager.logWarning("[Tiering]") { "sure will show tier entrance, then request tier level" }
        // Re-publishes the entrance as Success(true) before the level fetch starts.
        UserManager.tierEntranceLiveData().setValue(Success(true))
        val fetchTierLevelResult = withContext(HandlerDispatchers.apiDispatcher) {
            fetchTierLevelResult(driverAreaId, profileRsp)
        }
        // The level result is published whether it succeeded or failed, and the when below only
        // logs it.
        UserManager.tierLevelLiveData().setValue(fetchTierLevelResult)
        when (fetchTierLevelResult) {
            is Success -> {
                LogManager.logWarning("[Tiering]") { "request tier api success: ${fetchTierLevelResult.data}" }
            }

            is Failure -> {
                LogManager.logInfo("[Tiering]") { "request tier api failed: ${fetchTierLevelResult.exception}" }
            }
        }
    }
}

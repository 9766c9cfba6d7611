package com.dalveren.foody.driver.user

import com.dalveren.foody.driver.user.model.UserProfileResponse
import driver.detail.DriverTierLevel
import app.result3.Result2 as Result

/**
 * Sends the tier level from the already-successful profile response along with the area id.
 */
private suspend fun fetchTierLevelResult(
  areaId: String,
  profileRsp: Result.Success<UserProfileResponse>
): Result<DriverTierLevel> = UserManager.tierRepository().getTierLevelInfo(
  areaId,
  profileRsp.data.profile.tierLevel
)

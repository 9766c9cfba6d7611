/*
 * Fetches the driver tier level for an area by passing the profile's tier level to the user
 * repository.
 */
package com.dalveren.foody.driver.user

import com.dalveren.foody.driver.user.model.UserProfileResponse
import driver.detail.DriverTierLevel
import prefs.Result2 as Result

internal suspend fun fetchTierLevelResult(
  areaId: String,
  profileRsp: Result.Success<UserProfileResponse>
): Result<DriverTierLevel> = UserManager.userRepo().getTierLevelInfo(
  areaId,
  profileRsp.data.profile.tierLevel
)

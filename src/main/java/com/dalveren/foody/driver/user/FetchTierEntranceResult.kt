/*
 * Passes the area to the user repository's remote is-show-tier lookup and returns its Result as
 * is.
 */
package com.dalveren.foody.driver.user

import prefs.Result2 as Result

internal suspend fun fetchTierEntranceResult(areaId: String): Result<Boolean> =
    UserManager.userRepo().fetchIsShowTierFromRemote(areaId)

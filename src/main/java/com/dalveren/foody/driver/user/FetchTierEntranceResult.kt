package com.dalveren.foody.driver.user

import app.result3.Result2 as Result

/**
 * Returns whatever Result the shared tier repository gives for this area id.
 */
private suspend fun fetchTierEntranceResult(areaId: String): Result<Boolean> =
    UserManager.tierRepository().isShowTier(areaId)

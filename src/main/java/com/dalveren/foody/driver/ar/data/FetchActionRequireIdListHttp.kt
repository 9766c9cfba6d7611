/*
 * Requests the action id list from the repository and passes the count, last id and category
 * through unchanged, nulls included. Any exception thrown becomes a failed Result.
 */
package com.dalveren.foody.driver.ar.data

import app.action.data.SimpleActionEntity

suspend fun fetchActionRequireIdListHttp(
    requestNumber: Int,
    lastActionId: Long?,
    category: Int?
): Result<List<SimpleActionEntity>> =
    kotlin.runCatching {
        ActionRequireRepository.callFetchActionRequireIdList(
            requestNumber,
            lastActionId,
            category
        )
    }

/*
 * Fetches remote action contents for the given ids through the repository; a null id list is sent
 * as empty.
 */
package com.dalveren.foody.driver.ar.data

import app.action.data.ActionContentEntity

suspend fun fetchRemoteAcListResult(fetchIdList: List<Long>?): Result<List<ActionContentEntity>> {
    return ActionRequireRepository.instance.fetchRemoteActionContentList(fetchIdList ?: emptyList())
}

/*
 * Fetches action contents for the given ids in the current language code. Because the language
 * lookup sits inside runCatching, a failure there also becomes a failed Result.
 */
package com.dalveren.foody.driver.ar.data

import app.action.data.ActionContentEntity
import com.dalveren.foody.driver.setting.LanguageManager

suspend fun fetchRemoteActionContentListHelperHttp(actionIdList: List<Long>): Result<List<ActionContentEntity>> =
    kotlin.runCatching {
        LanguageManager.getLanguageCode().let {
            ActionRequireRepository.callFetchRemoteActionContentList(actionIdList, it)
        }
    }

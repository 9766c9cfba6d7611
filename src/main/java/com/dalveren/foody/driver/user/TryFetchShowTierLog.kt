/*
 * Lazily builds a log line naming the area id for which the is-show-tier fetch is attempted.
 */
package com.dalveren.foody.driver.user

private class TryFetchShowTierLog(private val areaId: String) : kotlin.Function0<String> {
    override fun invoke(): String = "postTierInfoByProfileRsp() >>> try to fetch is-show-tier for area.id[$areaId]"
}

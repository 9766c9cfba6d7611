/*
 * Lazily builds a log line with the tier entrance flag, which prints as "null" when absent.
 */
package com.dalveren.foody.driver.user

private class CannotShowTierEntranceLog(private val showTierEntrance: Boolean?) : kotlin.Function0<String> {
    override fun invoke(): String = "postTierInfoByProfileRsp() >>> can't show tier entrance[$showTierEntrance]"
}

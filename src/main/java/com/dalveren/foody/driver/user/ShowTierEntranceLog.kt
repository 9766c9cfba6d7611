/*
 * A single shared supplier of the fixed log line for showing the tier entrance.
 */
package com.dalveren.foody.driver.user

private object ShowTierEntranceLog : kotlin.Function0<String> {
    override fun invoke(): String = "postTierInfoByProfileRsp() >>> show tier entrance"
}

/*
 * Turns two kinds of face-vector comparison replies into VectorResult by first mapping each to a
 * shared code: 1 success, 2 retry allowed, 3 no retry, 4 anything else.
 */
package app.vector

import com.dalveren.android.base.common.safelyToLong
import com.dalveren.foody.common.network.BaseResponse
import driver.faceverify.IDVectorCompareResp
import driver.faceverify.VNVectorCompareResp

/**
 * 将比对接口返回结果解析为 VectorResult
 */
fun BaseResponse<VNVectorCompareResp>.toVectorResult(): VectorResult {
    val resultCode = this.mapResponseCode()
    val data = this.data
    // If data or blockUntil is null, blockedUntil stays null; otherwise the value is multiplied by
    // 1000, so 1700 becomes "1700000".
    val blockedUntil = data?.blockUntil?.safelyToLong()?.times(1000)?.toString()
    val remains = data?.remainingFailedQuota
    return VectorResult(resultCode, blockedUntil, remains)
}

/**
 * 将比对结果解析为 VectorResult
 */
fun IDVectorCompareResp.toVectorResultFromTask(): VectorResult {
    val resultCode = this.mapResultCode()
    val expTime = this.driverRestrictions?.checkinRestrictionEnabledExpTime
    val vectorId = this.id 
    return VectorResult(resultCode, expTime, this.remainingFailedQuota, vectorId)
}

fun IDVectorCompareResp.mapResultCode(): Int {
    return when (this.finalResult) {
        0 -> 4
        1 -> 1 // success
        // A null quota also counts as not 0 and yields 2; only a quota of exactly 0 yields 3.
        2 -> {
            // retry allowed while failed quota remains
            if (this.remainingFailedQuota != 0) 2 else 3 // failedTryAgain else failedNoTry
        }
        3 -> 1 // success
        else -> 4
    }
}

fun BaseResponse<VNVectorCompareResp>.mapResponseCode(): Int {
    // Only the listed codes map to 1 to 3; any other code, such as 404, gives 4.
    return when (this.code) {
        0 -> 1 // success
        200004 -> 3 // failedNoTry
        500006, 200011 -> 2 // failedTryAgain
        else -> 4
    }
}

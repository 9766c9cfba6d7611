/*
 * Retrofit calls for face verification: two GETs, each sending the area id as the area_id query,
 * fetch the daily check-in requirement and the pending tasks, and a POST submits a comparison.
 */
package driver.faceverify

import com.dalveren.foody.common.network.BaseResponse

import retrofit2.Response

import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * Results come wrapped in retrofit2.Response, so HTTP errors do not throw and callers must check
 * the status before reading the body.
 */
interface FaceVerificationApi {

    /**
     * Get Daily Check-in requirement
     */
    @GET("/api/driver/face-verifications/-/daily-checkin-requirement")
    suspend fun getDailyCheckinRequirement(
        @Query("area_id")
        areaId: String
    ): Response<BaseResponse<SlcRequirementResp>>

    /**
     * Query Pending Tasks
     */
    @GET("/api/driver/face-verification-tasks/-/action/query-pending-tasks")
    suspend fun queryPendingTasks(
        @Query("area_id")
        areaId: String
    ): Response<BaseResponse<FaceVerificationTaskResp>>

    /**
     * Submit Data for Verification
     */
    @POST("/api/driver/face-verifications/-/action/submit")
    suspend fun submitVerification(
        @Body reqBody: IDVectorCompareReq
    ): Response<BaseResponse<IDVectorCompareResp>>
}

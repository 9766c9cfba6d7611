package driver.faceverify

import com.dalveren.foody.common.network.BaseResponse

import fp0.r_2

import ip0.a_2
import ip0.f_2
import ip0.o
import ip0.t_2

/**
 * Both queries are scoped by area_id, while submitVerification carries its whole payload in
 * IDVectorCompareReq, including the optional task id.
 */
interface FaceVerificationApi {

    /**
     * Get Daily Check-in requirement
     */
    @f_2("/api/driver/face-verifications/-/daily-checkin-requirement")
    suspend fun getDailyCheckinRequirement(
        @t_2("area_id")
        areaId: String
    ): r_2<BaseResponse<SlcRequirementResp>>

    /**
     * Query Pending Tasks
     */
    @f_2("/api/driver/face-verification-tasks/-/action/query-pending-tasks")
    suspend fun queryPendingTasks(
        @t_2("area_id")
        areaId: String
    ): r_2<BaseResponse<FaceVerificationTaskResp>>

    /**
     * Submit Data for Verification
     */
    @o("/api/driver/face-verifications/-/action/submit")
    suspend fun submitVerification(
        @a_2 reqBody: IDVectorCompareReq
    ): r_2<BaseResponse<IDVectorCompareResp>>
}

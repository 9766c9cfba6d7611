/*
 * One Retrofit POST sends a VNVectorCompareReq to verify_face; the Response wrapper leaves HTTP
 * errors for the caller to check.
 */
package driver.faceverify

import com.dalveren.foody.common.network.BaseResponse

import retrofit2.Response

import retrofit2.http.Body
import retrofit2.http.POST

interface VerifyFaceApi {

    @POST("/api/v5/driver/verify_face")
    suspend fun verifyFace(
        @Body reqBody: VNVectorCompareReq
    ): Response<BaseResponse<VNVectorCompareResp>>

}

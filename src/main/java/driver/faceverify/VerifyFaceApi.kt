package driver.faceverify

import com.dalveren.foody.common.network.BaseResponse

import retrofit2.Response

import retrofit2.http.Body
import ip0.o

interface VerifyFaceApi {

    /**
     * Takes the VN request and response types, not the IDVectorCompare pair.
     */
    @o("/api/v5/driver/verify_face")
    suspend fun verifyFace(
        @Body reqBody: VNVectorCompareReq
    ): Response<BaseResponse<VNVectorCompareResp>>

}

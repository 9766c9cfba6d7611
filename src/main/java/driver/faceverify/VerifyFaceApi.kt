package driver.faceverify

import com.dalveren.foody.common.network.BaseResponse

import fp0.r_2

import ip0.a_2
import ip0.o

interface VerifyFaceApi {

    /**
     * Takes the VN request and response types, not the IDVectorCompare pair.
     */
    @o("/api/v5/driver/verify_face")
    suspend fun verifyFace(
        @a_2 reqBody: VNVectorCompareReq
    ): r_2<BaseResponse<VNVectorCompareResp>>

}

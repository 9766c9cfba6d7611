/*
 * Retrofit endpoints for driver consents: one reads the reply status of all consents, and two send
 * an agree or reject built from the same request body.
 */
package app.consent

import retrofit2.Call

import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST

import consent.ConsentResponse
import consent.ConsentsStatusResponse
import consent.ConsentWriteRequest

internal interface ConsentApi {

    @GET("api/driver/consents/reply-status")
    fun queryAllConsentStatus(): Call<ConsentsStatusResponse>

    /**
     * Returns a Call, so nothing is sent until the caller executes or enqueues it; agree differs
     * only in its path.
     */
    @POST("api/driver/consents/-/action/reject")
    fun reject(
        @Body consentReq: ConsentWriteRequest
    ): Call<ConsentResponse>

    @POST("api/driver/consents/-/action/agree")
    fun agree(
        @Body consentReq: ConsentWriteRequest
    ): Call<ConsentResponse>
}

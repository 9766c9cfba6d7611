/*
 * Retrofit endpoint that POSTs a raw request body with caller-supplied headers to the upload path
 * and parses the reply as UploadS3Response.
 */
package app.upload4

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.HeaderMap
import retrofit2.http.POST
import okhttp3.RequestBody

interface UploadApi {
    @POST("/api/driver/files/-/action/upload")
    fun upload(@HeaderMap headers: Map<String, String>,
               @Body requestBody: RequestBody): Call<UploadS3Response>
}

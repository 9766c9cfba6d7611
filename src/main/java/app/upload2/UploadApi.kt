/*
 * Two Retrofit POSTs to the same upload path: one is parsed as the pre-check reply and one as a
 * chunk reply, and the caller supplies every header and the raw body.
 */
package app.upload2

import retrofit2.Call
import okhttp3.RequestBody
import retrofit2.http.Body
import retrofit2.http.HeaderMap
import retrofit2.http.POST

interface UploadApi {
    @POST("upload")
    fun obtainFile(
        @HeaderMap header: Map<String, String>,
        @Body requestBody: RequestBody
    ): Call<ObtainFileResponse>

    @POST("upload")
    fun uploadChunk(
        @HeaderMap header: Map<String, String>,
        @Body requestBody: RequestBody
    ): Call<UploadTaskResponse>
}

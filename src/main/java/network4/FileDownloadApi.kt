/*
 * Retrofit service that sends a GET to a URL passed on each call and returns the raw response
 * body.
 */
package network4

import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Url
import okhttp3.ResponseBody

interface FileDownloadApi {
    @GET
    suspend fun downloadFile(@Url fileUrl: String): Response<ResponseBody>
}

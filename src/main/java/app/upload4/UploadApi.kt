package app.upload4

import okhttp3.Call
import ip0.a_2
import ip0.j_2
import ip0.o
import okhttp3.RequestBody

/**
 * The upload path is fixed, and callers pass the headers and the whole body.
 */
interface UploadApi {
    @o("/api/driver/files/-/action/upload")
    fun upload(@j_2 headers: Map<String, String>,
               @a_2 requestBody: RequestBody): Call<UploadS3Response>
}

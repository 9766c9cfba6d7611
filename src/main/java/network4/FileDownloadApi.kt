package network4

import fp0.r_2
import ip0.f_2
import ip0.y_2
import okhttp3.ResponseBody

/**
 * Callers own the returned ResponseBody and must read and close it.
 */
interface FileDownloadApi {
    @f_2
    suspend fun downloadFile(@y_2 fileUrl: String): r_2<ResponseBody>
}

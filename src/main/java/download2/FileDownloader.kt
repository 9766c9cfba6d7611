/*
 * Streams an HTTP response body to disk through AtomicFile, so the target file is replaced only
 * after the whole body has been written. It returns a file Uri on success, and null when the body
 * is null or an IOException occurs.
 */
package download2

import android.net.Uri
import android.util.Log
import androidx.core.util.AtomicFile
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import kotlin.jvm.JvmStatic
import okhttp3.ResponseBody

object FileDownloader {
    
    @JvmStatic
    fun saveBodyToFile(body: ResponseBody?, filePathName: String): Uri? {
        body ?: return null
        val bufferSize = 1024 * 4
        val buffer = ByteArray(bufferSize)
        val baseFile = File(filePathName)
        val atomicFile = AtomicFile(baseFile)
        var outputStream: FileOutputStream? = null
        var inputStream: InputStream? = null
        return try {
            inputStream = body.byteStream()
            outputStream = atomicFile.startWrite()
            while (true) {
                val size = inputStream.read(buffer)
                if (size != -1) {
                    outputStream.write(buffer, 0, size)
                } else {
                    break
                }
            }
            atomicFile.finishWrite(outputStream)
            // Clearing the reference marks the write as finished, so the finally block calls
            // failWrite only when copying stopped partway, whether from an IOException or any
            // other exception.
            outputStream = null
            Uri.fromFile(atomicFile.baseFile)
        } catch (e: IOException) {
            Log.e("DownloadUtils", "download error", e)
            null
        } finally {
            inputStream?.close()
            // failWrite drops the partial new data and leaves any earlier file at that path
            // untouched.
            if (outputStream != null) {
                atomicFile.failWrite(outputStream)
            }
        }
    }
    
}

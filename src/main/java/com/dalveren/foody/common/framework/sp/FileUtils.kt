/*
 * Provides static stream helpers: one closes a Closeable while swallowing every failure, and one
 * flushes a FileOutputStream to storage before closing it.
 */
package com.dalveren.foody.common.framework.sp

import android.util.Log
import appstate.AppContextHolder
import java.io.Closeable
import java.io.FileOutputStream
import reporting.ErrorReporter

class FileUtils {

    companion object {

        private const val TAG = "FileUtils"


        /**
         * A null argument does nothing. Any Throwable from close, including Errors, is discarded.
         */
        @JvmStatic
        fun closeQuietly(closeable: Closeable?) {
            if (closeable != null) {
                try {
                    closeable.close()
                } catch (e: Throwable) {
                    //ignore
                }
            }
        }


        /**
         * 先 sync 再关闭流，sync 失败时返回 false
         */
        @JvmStatic
        fun sync(stream: FileOutputStream?): Boolean {
            // The result becomes true only once fd.sync returns. A null stream, or a sync that
            // throws, leaves it false, and the sync failure is also reported through
            // ErrorReporter.
            var result = false
            if (stream != null) {
                try {
                    stream.fd.sync()
                    result = true
                } catch (e: Throwable) {
                    if (AppContextHolder.isDebug) Log.d("safelyUse", "block:" + e.message)
                    ErrorReporter.report(e, "safelyUse block fail")
                } finally {
                    // Close is always attempted, even when sync fails. A close failure is only
                    // logged in debug builds and leaves the result unchanged.
                    try {
                        stream.close()
                    } catch (e: Throwable) {
                        if (AppContextHolder.isDebug) Log.d("safelyUse", "close:" + e.message)
                    }
                }
            }
            return result
        }

    }
}

/*
 * Reads Android system properties by running the getprop command, and uses this to get the MIUI
 * version name.
 */
package com.dalveren.android.background.utils

import app.logging2.LogManager
import java.io.BufferedReader
import java.io.IOException
import java.io.InputStreamReader

class MiuiUtils {
    companion object {
        private const val TAG = "MiuiUtils"

        fun getProp(propName: String): String? {
            var output: String? = null
            var reader: BufferedReader? = null
            try {
                reader = BufferedReader(InputStreamReader(Runtime.getRuntime().exec("getprop $propName").inputStream), 1024)
                // Only the first line of the command's output is kept, and it is null when the
                // output has no line.
                val line = reader.readLine()
                reader.close()
                output = line
            } catch (ex: IOException) {
                // On IOException the output stays null, so callers get the same result as for a
                // missing value.
                LogManager.logInfo(TAG) { "getProp() >>> IOException while getting properties:$ex" }
            } finally {
                try {
                    // Closing again here covers the exception path, and any error from close is
                    // ignored.
                    reader?.close()
                } catch (ex: Throwable) {
                }

            }
            return output
        }

        fun getMiuiVersionName(): String? {
            return getProp("ro.miui.ui.version.name")
        }
    }
}

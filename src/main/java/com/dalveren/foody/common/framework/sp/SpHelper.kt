/*
 * Offers a static helper that logs an exception's message in debug builds only.
 */
package com.dalveren.foody.common.framework.sp

import android.util.Log
import appstate.AppContextHolder

class SpHelper {

    companion object {

        private const val TAG = "SpHelper"


        @JvmStatic
        fun handleException(msg: String, exception: Exception?) {
            // A null exception is ignored. Otherwise the log line reads "msg:message", for example
            // "load:timeout".
            if (exception == null) return
            if (AppContextHolder.isDebug) {
                Log.d(TAG, "$msg:${exception.message}")
            }
        }

    }
}

/*
 * Sends OkHttp requests that CronetUtils finds tagged for Cronet through a separate interceptor
 * and lets every other request proceed down the chain unchanged; a failure on the tagged path is
 * logged before it is rethrown.
 */
package com.dalveren.android.quic.interceptors

import app.logging2.LogManager
import com.dalveren.android.quic.CronetUtils
import com.dalveren.cronet.lib.inteceptor.CronetRealInterceptor
import java.io.IOException
import okhttp3.Interceptor
import okhttp3.Response

class CronetInterceptor : Interceptor {

    /**
     * Volatile so that a write to this field on one thread is seen by any thread calling
     * intercept.
     */
    @Volatile
    private var realCronetInterceptor: Interceptor = CronetRealInterceptor()

    override fun intercept(chain: Interceptor.Chain): Response {
        return if (CronetUtils.instance.hasCronetTag(chain.request())) {
            try {
                realCronetInterceptor.intercept(chain)
            } catch (err: Exception) {
                LogManager.logInfo(TAG) { "intercept() >>> failed, err: ${err.message}" }
                // wrap any failure in an IOException
                throw IOException("Cronet#${err.message}")
            }
        } else {
            chain.proceed(chain.request())
        }
    }

    companion object {
        private const val TAG = "CronetInterceptor"
    }
}

/*
 * Appends " / Platform: RN" to the User-Agent built by HttpHeaderInterceptor.
 */
package app.network8

import com.dalveren.foody.driver.global.init.tasks.network.interceptor.HttpHeaderInterceptor

import okhttp3.Request

class RnHttpHeaderInterceptor: HttpHeaderInterceptor() {
    override fun getUserAgent(request: Request): String {
        return "${super.getUserAgent(request)} / Platform: RN"
    }
}

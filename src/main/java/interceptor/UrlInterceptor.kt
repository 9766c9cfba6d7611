package interceptor

import android.content.Context

/**
 * A web container offers each URL it is about to load to its interceptors in order; the first one
 * that returns true has handled it and the page does not load it.
 */
interface UrlInterceptor {
    fun intercept(context: Context, url: String?): Boolean
}

/*
 * Runs an app-supplied list of OkHttp interceptors inside one step of OkHttp's own chain, then
 * hands the request back to that chain. Each proceed call moves one index forward. Every other
 * method forwards to the wrapped chain.
 */
package network.intercept

import okhttp3.Call
import okhttp3.Connection
import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response
import java.util.concurrent.TimeUnit

class RealInterceptorChain(
    private val okHttpRealChain: Interceptor.Chain,
    private val request: Request, private val index: Int, private val interceptors: List<Interceptor>
) : Interceptor.Chain {
    override fun connection(): Connection? {
        return okHttpRealChain.connection()
    }

    override fun call(): Call {
        return okHttpRealChain.call()
    }

    override fun connectTimeoutMillis(): Int {
        return okHttpRealChain.connectTimeoutMillis()
    }

    /**
     * The timeout variants rewrap the adjusted OkHttp chain with the same request, index and list,
     * so the remaining interceptors still run.
     */
    override fun withConnectTimeout(timeout: Int, unit: TimeUnit): Interceptor.Chain {
        return RealInterceptorChain(
            okHttpRealChain.withConnectTimeout(timeout, unit), request, index, interceptors
        )
    }

    override fun readTimeoutMillis(): Int {
        return okHttpRealChain.readTimeoutMillis()
    }

    override fun withReadTimeout(timeout: Int, unit: TimeUnit): Interceptor.Chain {
        return RealInterceptorChain(
            okHttpRealChain.withReadTimeout(timeout, unit), request, index, interceptors
        )
    }

    override fun writeTimeoutMillis(): Int {
        return okHttpRealChain.writeTimeoutMillis()
    }

    override fun withWriteTimeout(timeout: Int, unit: TimeUnit): Interceptor.Chain {
        return RealInterceptorChain(
            okHttpRealChain.withWriteTimeout(timeout, unit), request, index, interceptors
        )
    }

    override fun request(): Request {
        return request
    }

    override fun proceed(request: Request): Response {
        // With two interceptors, index 0 runs the first one with a chain at index 1. That one runs
        // the second with index 2, and since 2 >= 2 the request goes on to OkHttp.
        if (index >= interceptors.size) return okHttpRealChain.proceed(request)
        // Call the next interceptor in the chain.
        return interceptors.get(index).intercept(
            RealInterceptorChain(okHttpRealChain, request, index + 1, interceptors)
        )
    }
}

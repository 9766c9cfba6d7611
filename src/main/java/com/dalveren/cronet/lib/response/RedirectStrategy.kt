package com.dalveren.cronet.lib.response

/** Whether, and how many times, a Cronet request follows the redirects it receives. */
class RedirectStrategy private constructor(private val maxRedirects: Int) {

    fun followRedirects(): Boolean = maxRedirects > 0

    fun numberOfRedirectsToFollow(): Int = maxRedirects

    companion object {
        /** OkHttp's own limit of follow-ups. */
        private const val DEFAULT_MAX_REDIRECTS = 20

        @JvmStatic
        fun defaultStrategy(): RedirectStrategy = RedirectStrategy(DEFAULT_MAX_REDIRECTS)
    }
}

package com.ixbevo.pelnenix.e

import com.google.gson.Gson

/**
 * Exposes the Lazy itself, so callers can check isInitialized without building Gson.
 */
object Json {
    // Shared Gson instance, created on first use.
    @JvmField
    val gsonLazy: Lazy<Gson> = lazy { Gson() }

    val gson: Gson get() = gsonLazy.value
}

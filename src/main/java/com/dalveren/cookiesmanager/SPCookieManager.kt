package com.dalveren.cookiesmanager

import android.content.Context

/**
 * Each toggle holder is built on first read, independently of the other.
 */
object SPCookieManager {
    @JvmStatic fun getInstance() = this
    /**
     * Must be assigned before any read; an earlier read throws
     * UninitializedPropertyAccessException.
     */
    lateinit var applicationContext: Context

    /**
     * The [CookieManagerToggleOn] is lazily created.
     * */
    // ================================= Toggle is on =====================================
    internal val cookieManagerToggleOn: CookieManagerToggleOn by lazy {
        CookieManagerToggleOn()
    }

    /**
     * The [CookieManagerToggleOff] is lazily created.
     * */
    // ================================= Toggle is off =====================================
    internal val cookieManagerToggleOff: CookieManagerToggleOff by lazy {
        CookieManagerToggleOff()
    }
}

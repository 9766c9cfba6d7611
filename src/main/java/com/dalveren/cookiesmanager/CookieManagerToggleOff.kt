package com.dalveren.cookiesmanager

import android.webkit.CookieManager

/**
 * Holder used when the cookie toggle is off; it only exposes the platform [CookieManager].
 * */
internal class CookieManagerToggleOff {
    /**
     * The [CookieManager] is lazily created.
     * */
    val cookieManager by lazy {
        try {
            // CookieManager.getInstance() may throw; fall back to null.
            CookieManager.getInstance()
        } catch (t: Exception) {
            // The null is cached by lazy, so getInstance() is never retried after a failure.
            null
        }
    }
}

package com.dalveren.cookiesmanager

import android.webkit.CookieManager
import com.dalveren.cookiesmanager.remote.CookieManagerRemote

/**
 * Holder used when the cookie toggle is on.
 *
 * The [CookieManagerRemote] and [CookieManager] instances are lazily created.
 * */
internal class CookieManagerToggleOn {
    /**
     * Built on first read only.
     */
    val cookieManagerRemote: CookieManagerRemote by lazy {
        CookieManagerRemote()
    }

    /**
     * Nullable because a failed getInstance() is cached as null and later reads do not retry.
     */
    val cookieManager: CookieManager? by lazy {
        try {
            // CookieManager.getInstance() may throw; fall back to null.
            CookieManager.getInstance()
        } catch (t: Exception) {
            null
        }
    }
}

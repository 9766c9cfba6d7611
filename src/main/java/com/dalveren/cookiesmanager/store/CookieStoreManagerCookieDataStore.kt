/*
 * A factory function object that builds a new CookiePrefs each time it is invoked.
 */
package com.dalveren.cookiesmanager.store

import cookie.CookiePrefs

internal object CookieStoreManagerCookieDataStore : () -> CookiePrefs {
    override fun invoke(): CookiePrefs {
        return CookiePrefs()
    }
}

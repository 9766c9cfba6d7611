/*
 * Lazily creates a shared WebView CookieManager, purges expired cookies when it is created, and
 * reports failures instead of throwing them.
 */
package cookie.util

import android.webkit.CookieManager
import reporting.ErrorReporter

object CookieHelper {
	/** Use a lock to ensure thread safety when accessing the cookie manager */
	@Volatile
	private var cookieManager: CookieManager? = null

	fun createCookieManager(): CookieManager? {
		return try {
			val cookieManagerStrategy = CookieManager.getInstance()
			cookieManagerStrategy.removeExpiredCookie()
			cookieManagerStrategy
		} catch (e: Exception) {
			ErrorReporter.reportError(e)
			null
		}
	}

	fun getCookieManager(): CookieManager? {
		if (cookieManager == null) {
			synchronized(this) {
				// Checked again under the lock so that racing threads create the manager only
				// once; a null result leaves the field unset, and a later call tries again.
				if (cookieManager == null) {
					cookieManager = createCookieManager()
				}
			}
		}
		return cookieManager
	}
}

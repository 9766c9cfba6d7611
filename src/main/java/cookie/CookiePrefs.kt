/*
 * Gives typed access to a stored CookieResponse kept in the "COOKIE_MANAGER_PREF" preferences.
 */
package cookie

import android.content.Context
import app.prefs.PreferenceKey
import com.dalveren.cookiesmanager.SPCookieManager
import com.dalveren.foody.common.framework.sp.SafelySpManager

class CookiePrefs() {
    companion object {
        const val COOKIE_PREFERENCE_RESPONSE_KEY = "COOKIE_PREFERENCE_RESPONSE_KEY"
    }

    init {
        // obtain the cookie manager before its preferences are opened
        SPCookieManager.getInstance()
    }

    /**
     * Runs after the init block, since Kotlin initializes in declaration order. A null from
     * getSafelySp makes the cookieResponse initializer below throw.
     */
    private val prefs = SafelySpManager.getSafelySp(
        "COOKIE_MANAGER_PREF",
        Context.MODE_PRIVATE
    )
    val cookieResponse: PreferenceKey<CookieResponse?> = PreferenceKey(
        prefs!!,
        COOKIE_PREFERENCE_RESPONSE_KEY, "{}",
        object : com.google.gson.reflect.TypeToken<CookieResponse?>() {}
    )

}

package app.network.address

import android.content.Context
import android.content.SharedPreferences

/** The HTTP-DNS SDK's own preferences file; init must run before the first read or write. */
object SpUtils {
    private var prefs: SharedPreferences? = null

    @JvmStatic
    fun init(context: Context) {
        prefs = context.getSharedPreferences("httpdns_sp", Context.MODE_PRIVATE)
    }

    @JvmStatic
    fun getBoolean(key: String, default: Boolean) = prefs?.getBoolean(key, default) ?: default

    @JvmStatic
    fun putBoolean(key: String, value: Boolean) {
        prefs?.edit()?.putBoolean(key, value)?.apply()
    }

    @JvmStatic
    fun getString(key: String, default: String): String = prefs?.getString(key, default) ?: default

    @JvmStatic
    fun putString(key: String, value: String) {
        prefs?.edit()?.putString(key, value)?.apply()
    }
}

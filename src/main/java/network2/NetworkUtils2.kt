/*
 * Queries the system ConnectivityManager for the active network's state and type, and compares
 * numeric error codes, treating a code one digit shorter as equal once a leading 2 is prepended.
 */
package network2

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkInfo

object NetworkUtils2 {
    val instance get() = this

    // ---------- 网络连接状态 ----------

    fun getConnectivityManager(context: Context): ConnectivityManager? =
        runCatching {
            // runCatching turns a thrown exception into null, and as? gives null if the service is
            // not a ConnectivityManager, so callers only ever see null on failure.
            context.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
        }.getOrNull()

    fun isNetworkConnected(context: Context): Boolean =
        getConnectivityManager(context)?.activeNetworkInfo?.isConnected == true

    fun isMobileConnected(context: Context): Boolean {
        val info: NetworkInfo? = getConnectivityManager(context)?.activeNetworkInfo
        return info?.isConnected == true && info.type == ConnectivityManager.TYPE_MOBILE
    }

    fun isWifiConnected(context: Context): Boolean {
        val info: NetworkInfo? = getConnectivityManager(context)?.activeNetworkInfo
        return info?.isConnected == true && info.type == ConnectivityManager.TYPE_WIFI
    }

    /**
     * 位数相差一位时自动补齐前缀2
     */
    fun matchesErrorCode(code: Int?, errorCode: Int): Boolean {
        if (code == null) return false
        val codeStr = code.toString()
        val errCodeStr = errorCode.toString()

        // Example: 404 matches 2404 in either order, since "2404" equals "2404"; 3404 against 404
        // gives false, and codes whose lengths differ by two or more never match.
        return when {
            codeStr.length == errCodeStr.length -> codeStr == errCodeStr
            codeStr.length + 1 == errCodeStr.length -> ("2$codeStr") == errCodeStr
            codeStr.length == errCodeStr.length + 1 -> codeStr == ("2$errCodeStr")
            else -> false
        }
    }

    /**
     * 批量匹配错误码
     */
    fun matchesAnyErrorCode(code: Int?, codes: List<Int>): Boolean =
        code != null && codes.any { matchesErrorCode(code, it) }
}

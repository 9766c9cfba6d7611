package app.network.address

import android.content.Context
import android.net.ConnectivityManager
import com.dalveren.httpdns.HttpDNS

/** Connection state as the HTTP-DNS SDK sees it: false before init gives it a context. */
object NetworkUtil {
    @JvmStatic
    fun isConnected(): Boolean {
        val context = HttpDNS.getInstance().context ?: return false
        val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager ?: return false
        @Suppress("DEPRECATION")
        return manager.activeNetworkInfo?.isConnected == true
    }
}

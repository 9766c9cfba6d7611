package app.client

import android.content.Context
import android.net.ConnectivityManager
import app.modules2.ModuleLoader
import app.result.ApiResult
import com.dalveren.apm.netquality.utils.NetworkUtils
import network.info.NetworkInfoResponse

/**
 * The device's current connection for the live-chat page: networkType is the active network's
 * ConnectivityManager type (-1 with no network), cellularType its generation ("4G"...) on a mobile
 * network and empty otherwise. Without a context the page gets an error.
 */
class ClientInfoProvider : ModuleLoader {
    override fun load(context: Context?, listener: ModuleLoader.LoadCallback) {
        val manager = context?.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
        if (manager == null) {
            listener.onResult(ApiResult.error("no connectivity service"))
            return
        }
        val info = manager.activeNetworkInfo
        val networkType = if (info != null && info.isConnected) info.type else -1
        val cellularType = if (networkType == ConnectivityManager.TYPE_MOBILE) {
            NetworkUtils.getTelephonyNetType(info!!.subtype).info
        } else {
            ""
        }
        listener.onResult(ApiResult.success(NetworkInfoResponse(networkType, cellularType)))
    }
}

package com.dalveren.apm.netquality.extension

import android.net.ConnectivityManager
import android.net.NetworkInfo
import com.dalveren.apm.netquality.status.NetType
import com.dalveren.apm.netquality.utils.NetworkUtils

/**
 * The NetType of a connection: NONE unless connected, WIFI for Wi-Fi, the generation of a mobile
 * connection from its subtype, UNKNOWN for anything else.
 */
fun NetworkInfo.toNetType(): NetType = when {
    !isConnected -> NetType.NONE
    type == ConnectivityManager.TYPE_WIFI -> NetType.WIFI
    type == ConnectivityManager.TYPE_MOBILE -> NetworkUtils.getTelephonyNetType(subtype)
    else -> NetType.UNKNOWN
}

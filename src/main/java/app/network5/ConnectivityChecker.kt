/*
 * Reports whether the device has a connected active network by reading the system
 * ConnectivityManager, and treats any failure to get that manager as no connection.
 */
package app.network5

import android.content.Context
import android.net.ConnectivityManager

object ConnectivityChecker {
    private fun getConnectivityManager(context: Context): ConnectivityManager? {
        return try {
            // The as? cast yields null rather than throwing if the service is not a
            // ConnectivityManager.
            context.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
        } catch (th: Throwable) {
            null
        }
    }

    fun isNetworkConnected(context: Context): Boolean {
        val connectivityManager = getConnectivityManager(context)
        val networkInfo = connectivityManager?.activeNetworkInfo
        // False when the manager or its active network info is null.
        return networkInfo != null && networkInfo.isConnected
    }
}

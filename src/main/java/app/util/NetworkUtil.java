/*
 * Reports whether the device has an active, connected network through ConnectivityManager. It
 * returns false when the context is null or no network is active.
 */
package app.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

@SuppressLint("DefaultLocale")
public final class NetworkUtil {
    public static boolean isNetworkConnected(Context context) {
        final NetworkInfo networkInfo = getActiveNetworkInfo(context);
        return networkInfo != null && networkInfo.isConnected();
    }

    public static NetworkInfo getActiveNetworkInfo(Context context) {
        // A null context yields null rather than throwing, and isNetworkConnected treats that null
        // as not connected.
        if (context != null) {
            ConnectivityManager connectMgr =
                    (ConnectivityManager)
                            context.getSystemService(Context.CONNECTIVITY_SERVICE);
            return connectMgr.getActiveNetworkInfo();
        }
        return null;
    }
}

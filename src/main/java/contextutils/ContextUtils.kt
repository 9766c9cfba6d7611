/*
 * Context extensions that turn a failing receiver registration or system-service lookup into null
 * instead of an exception. Registration logs the failure. The service getters log nothing, and
 * they also return null when the service has a different type.
 */
package contextutils

import android.app.ActivityManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import android.os.RemoteException
import android.view.WindowManager

import com.dalveren.luban.base.logger.LLog

private const val TAG = "ContextExt"

/** 安全注册广播接收器，避免常见异常。返回注册后的 Intent（若没有则为 null）。 */
fun Context.registerReceiverSafely(
    receiver: BroadcastReceiver?,
    filter: IntentFilter?
): Intent? {
    return try {
        // Returns the sticky Intent matching the filter if one exists, else null, as
        // Context.registerReceiver does.
        registerReceiver(receiver, filter)
    } catch (e: SecurityException) {
        LLog.error(TAG, "Failed to register receiver", e)
        null
    } catch (e: RemoteException) {
        LLog.error(TAG, "Failed to register receiver", e)
        null
    } catch (e: IllegalArgumentException) {
        LLog.error(TAG, "Failed to register receiver", e)
        null
    }
}

/** 获取 ActivityManager；运行时异常静默返回 null */
fun Context.getActivityManagerFrom(): ActivityManager? =
    try { getSystemService(Context.ACTIVITY_SERVICE) as? ActivityManager } catch (e: RuntimeException) { null }

/** 获取 ConnectivityManager；运行时异常静默返回 null */
fun Context.getConnectivityManagerFrom(): ConnectivityManager? =
    try { getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager } catch (e: RuntimeException) { null }

/** 获取 WindowManager；运行时异常静默返回 null */
fun Context.getWindowManagerFrom(): WindowManager? =
    try { getSystemService(Context.WINDOW_SERVICE) as? WindowManager } catch (e: RuntimeException) { null }

/*
 * Decides on MIUI whether the app may show popups from the background by querying an app-op
 * through reflection on AppOpsManager. On Android 10 and later it also requires the default
 * checker to agree. BackgroundPopupManager uses it for Xiaomi devices below Android 11.
 */
package com.dalveren.android.background.checker

import android.app.AppOpsManager
import android.content.Context
import android.os.Build
import android.os.Process
import com.dalveren.android.background.utils.MiuiUtils
import app.logging2.LogManager
import popup.DefaultPopupChecker
import popup.PopupChecker

class MiuiBackgroundPopupChecker : PopupChecker {
    companion object {
        private const val TAG = "MiuiBackgroundPopupChecker"
        private const val MIUI_BACKGROUND_POPUP_CHECK_OP = 10021
    }

    override fun checkPermission(context: Context): Boolean {
        val miuiVersionName = MiuiUtils.getMiuiVersionName()
        // Only the exact names V5, V6 and V7 skip the check; a null name or any other name goes on
        // to the app-op query.
        val isMiuiV5OrLater = miuiVersionName in listOf("V5", "V6", "V7")
        if (isMiuiV5OrLater) return true

        var result = try {
            val manager = context.getSystemService(Context.APP_OPS_SERVICE) as AppOpsManager
            // checkOpNoThrow with an int op code is called reflectively, and only MODE_ALLOWED
            // counts as granted.
            manager
                .javaClass.getMethod(
                    "checkOpNoThrow", Integer.TYPE, Integer.TYPE, String::class.java
            ).invoke(
                manager,
                MIUI_BACKGROUND_POPUP_CHECK_OP, Process.myUid(), context.packageName
            ) as Int == AppOpsManager.MODE_ALLOWED
        } catch (ex: Exception) {
            LogManager.logInfo(TAG) { "checkPermission() >>> NoSuchMethodException while getting method:$ex" }
            // If the reflection or the cast fails, the op is treated as allowed rather than
            // blocking popups.
            true
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            result = result && DefaultPopupChecker().checkPermission(context)
        }

        return result
    }
}

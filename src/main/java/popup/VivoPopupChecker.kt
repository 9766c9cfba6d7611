package popup

import android.content.Context
import android.net.Uri
import app.logging2.LogManager

/**
 * Vivo keeps its "start in background" switch in its permission manager's provider: state 0 is
 * allowed. A missing provider or row counts as allowed, like the other makers' checks.
 */
class VivoPopupChecker : PopupChecker {
    companion object {
        private const val TAG = "VivoPopupChecker"
        private val URI = Uri.parse("content://com.vivo.permissionmanager.provider.permission/start_bg_activity")
    }

    override fun checkPermission(context: Context): Boolean {
        return try {
            context.contentResolver.query(URI, null, "pkgname = ?", arrayOf(context.packageName), null)?.use {
                if (it.moveToFirst()) it.getInt(it.getColumnIndexOrThrow("currentstate")) == 0 else true
            } ?: true
        } catch (ex: Exception) {
            LogManager.logInfo(TAG) { "checkPermission() >>> Exception while querying:$ex" }
            true
        }
    }
}

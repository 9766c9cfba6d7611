package popup

import android.content.Context
import android.os.Build
import android.provider.Settings

/** The system's own "display over other apps" permission; granted by install before M. */
class DefaultPopupChecker : PopupChecker {
    override fun checkPermission(context: Context): Boolean {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(context)
    }
}

/*
 * Builds the settings intent for this app's draw-over-other-apps permission, targeting the app's
 * own package through a package: URI.
 */
package permission.overlay

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.Settings

class OverlayPermissionIntentFactory : IntentFactory {
    override fun createIntent(context: Context): Intent {
        return Intent(
            Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
            Uri.parse("package:" + context.packageName)
        )
    }
}

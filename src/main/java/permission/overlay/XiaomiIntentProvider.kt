package permission.overlay

import android.content.Context
import android.content.Intent

/** MIUI's own permission editor for this app, where "display pop-up windows in background" is set. */
class XiaomiIntentProvider : IntentFactory {
    override fun createIntent(context: Context): Intent {
        return Intent("miui.intent.action.APP_PERM_EDITOR").apply {
            setClassName("com.miui.securitycenter", "com.miui.permcenter.permissions.PermissionsEditorActivity")
            putExtra("extra_pkgname", context.packageName)
        }
    }
}

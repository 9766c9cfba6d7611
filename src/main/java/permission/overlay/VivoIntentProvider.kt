package permission.overlay

import android.content.Context
import android.content.Intent

/** Vivo's permission manager page for this app, where background pop-ups are allowed. */
class VivoIntentProvider : IntentFactory {
    override fun createIntent(context: Context): Intent {
        return Intent().apply {
            setClassName("com.vivo.permissionmanager", "com.vivo.permissionmanager.activity.SoftPermissionDetailActivity")
            action = "secure.intent.action.softPermissionDetail"
            putExtra("packagename", context.packageName)
        }
    }
}

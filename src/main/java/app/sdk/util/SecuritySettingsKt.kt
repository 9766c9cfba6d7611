/*
 * Opens the system security settings screen from an activity, and falls back to the main settings
 * screen if that launch throws.
 */
package app.sdk.util

import android.app.Activity
import android.content.Intent
import android.provider.Settings

internal fun Activity.gotoSecuritySettingPage() {
    try {
        val intent = Intent(Settings.ACTION_SECURITY_SETTINGS)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent)
    } catch (e: Exception) {
        val intent = Intent(Settings.ACTION_SETTINGS)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent)
    }
}

package sdkutil

import android.content.Context
import android.content.Intent
import android.provider.Settings

/** Opens the system's security settings, where biometrics are enrolled. */
fun gotoSecuritySettingPage(context: Context) {
    context.startActivity(Intent(Settings.ACTION_SECURITY_SETTINGS).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
}

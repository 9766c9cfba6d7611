package receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import com.renreren.sdk.v2.activity.RenreRenInstallationActivity

/** Tells the installation screen when the wallet app has been installed or updated (before API 26). */
class InstallationReceiver(private val activity: RenreRenInstallationActivity) : BroadcastReceiver() {

    override fun onReceive(context: Context?, intent: Intent?) {
        if (intent?.data?.schemeSpecificPart == WALLET_PACKAGE) {
            activity.onInstallationConfirmed()
        }
    }

    companion object {
        private const val WALLET_PACKAGE = "com.beeasy.toppay"

        @JvmStatic
        fun createIntentFilter(): IntentFilter = IntentFilter().apply {
            addAction(Intent.ACTION_PACKAGE_ADDED)
            addAction(Intent.ACTION_PACKAGE_REPLACED)
            addDataScheme("package")
        }
    }
}

package app.sdk.util

import android.app.Activity
import android.content.Intent
import android.net.Uri

/** Phone numbers the pay screens offer to call. */
object GeoConfig {
    /** Opens the dialer with the number. */
    @JvmStatic
    fun dial(activity: Activity, phone: String) {
        activity.startActivity(Intent(Intent.ACTION_DIAL, Uri.parse("tel:$phone")))
    }
}

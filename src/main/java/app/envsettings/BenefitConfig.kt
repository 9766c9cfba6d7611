package app.envsettings

import android.content.Context
import com.dalveren.apm.netquality.utils.NetworkUtils
import label.LabelProvider

/**
 * The device's IP address for the net-info addon: the Wi-Fi address, or empty when not on Wi-Fi.
 */
class BenefitConfig : LabelProvider {
    override fun resolve(context: Context): String = NetworkUtils.getWifiIp(context) ?: ""
}

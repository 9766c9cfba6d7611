package device

import android.content.Context
import android.telephony.TelephonyManager

/**
 * The SIM and network operators and the phone type, as the telephony service reports them.
 */
object DeviceUtils {

    private fun telephony(context: Context): TelephonyManager? =
        context.getSystemService(Context.TELEPHONY_SERVICE) as? TelephonyManager

    fun getSimOperator(context: Context): String? = telephony(context)?.simOperator

    fun getNetworkOperator(context: Context): String? = telephony(context)?.networkOperator

    fun getPhoneType(context: Context): Int = telephony(context)?.phoneType ?: TelephonyManager.PHONE_TYPE_NONE
}

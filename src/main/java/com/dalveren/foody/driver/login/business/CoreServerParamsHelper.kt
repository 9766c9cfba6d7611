/*
 * Gathers client-side values to send with requests: an app version string, a device description
 * built from android.os.Build, a precise-location permission flag and a network-type code. Each
 * getter keeps no state and recomputes its value on every call. getGpsStatus reads a global
 * context, while getNetworkType needs the caller's Context. The platform-type enum maps each
 * constant to a fixed integer code.
 */
package com.dalveren.foody.driver.login.business

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import androidx.core.content.ContextCompat
import appstate.AppContextHolder
import android.os.Build
import com.squareup.wire.WireEnum
import network2.NetworkUtils2 as NetworkUtils
import java.util.Locale

object CoreServerParamsHelper {

    @JvmField
    val serverUrl: String? = null

    val isConfigured : Boolean
        get() = serverUrl != null

    /**
     * Each constant's value is the integer WireEnum reports as its encoding, not its ordinal, so
     * the codes skip ahead to XIAPI = 99 and OTHERS = 128.
     */
    enum class TrackingPlatformType(override val value: Int) : WireEnum {
        /**
         * Unknown platform type
         */
        UNKNOWN(0),

        /**
         * iOS web
         */
        IOS_WEB(1),

        /**
         * iOS App
         */
        IOS_APP(2),

        /**
         * Android Web
         */
        ANDROID_WEB(3),

        /**
         * Android App
         */
        ANDROID_APP(4),

        /**
         * PC Mall
         */
        PC_MALL(5),

        /**
         * iOS Lite
         */
        IOS_LITE(6),

        /**
         * Android Lite
         */
        ANDROID_LITE(7),

        /**
         * xiApi
         */
        XIAPI(99),

        /**
         * others
         */
        OTHERS(128)
    }

    fun getAppVersion(): String {
        // Keeps only the text before the first '@'; this literal has none, so "6.99.2" comes back
        // unchanged.
        return "6.99.2".split("@".toRegex()).toTypedArray()[0]
    }

    fun getDeviceInfo(): String {
        // Spaces in brand and model become underscores and are lowercased with the default locale,
        // while the manufacturer stays as reported; e.g. model "Pixel 7" on SDK 34 gives "...
        // Model/pixel_7 OSVer/34 ...".
        return ("Brand/" + Build.BRAND.replace(" ".toRegex(), "_").lowercase(Locale.getDefault()) +
                " Model/" + Build.MODEL.replace(" ".toRegex(), "_").lowercase(Locale.getDefault()) +
                " OSVer/" + Build.VERSION.SDK_INT +
                " Manufacturer/" + Build.MANUFACTURER)
    }

    /**
     * 1 when the app may read the precise location, 0 otherwise.
     */
    fun getGpsStatus(): Int {
        // Only the fine-location permission counts, so an app granted just coarse location gets 0.
        val granted = ContextCompat.checkSelfPermission(
            AppContextHolder.getContext(), Manifest.permission.ACCESS_FINE_LOCATION
        ) == PackageManager.PERMISSION_GRANTED
        return if (granted) 1 else 0
    }

    fun getNetworkType(mContext: Context): Int {
        // Wi-Fi is checked first, so 1 wins when both links report connected; 2 means mobile only
        // and 0 means neither.
        return if (NetworkUtils.isWifiConnected(mContext)) 1 else if (NetworkUtils.isMobileConnected(mContext)) 2 else 0
    }

}

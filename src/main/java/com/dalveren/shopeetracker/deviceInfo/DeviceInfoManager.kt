package com.dalveren.shopeetracker.deviceInfo

import android.os.Build
import android.provider.Settings
import com.dalveren.shopeetracker.ShopeeTracker

/** The device facts sent with each event. */
object DeviceInfoManager {
    @get:JvmName("androidVersionValue")
    val androidVersion: String
        get() = Build.VERSION.RELEASE ?: ""

    @get:JvmName("brandValue")
    val brand: String
        get() = Build.BRAND ?: ""

    @get:JvmName("modelValue")
    val model: String
        get() = Build.MODEL ?: ""

    /** The tracking meta's fingerprint when set, else the device's Android id. */
    @get:JvmName("fingerPrintValue")
    val fingerPrint: String
        get() {
            if (!ShopeeTracker.isInitialized()) return ""
            val tracker = ShopeeTracker.getInstance()
            tracker.trackingMeta?.finger_print?.takeIf { it.isNotEmpty() }?.let { return it }
            return Settings.Secure.getString(tracker.context.contentResolver, Settings.Secure.ANDROID_ID) ?: ""
        }

    fun getAndroidVersion(): String = androidVersion
    fun getBrand(): String = brand
    fun getModel(): String = model
    fun getFingerPrint(): String = fingerPrint
}

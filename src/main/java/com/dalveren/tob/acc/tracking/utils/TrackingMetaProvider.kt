/*
 * Function object that builds a new TrackingMeta on each call from app info, Build device fields
 * and the optional locale, appId and user id. Null optionals leave the meta's own values
 * untouched.
 */
package com.dalveren.tob.acc.tracking.utils

import android.os.Build
import appinfo.AppInfo
import com.dalveren.shopeetracker.bimodel.TrackingCookie
import com.dalveren.shopeetracker.bimodel.TrackingMeta
import app.function.DelayProvider

internal class TrackingMetaProvider(
    private val applicationData: AppInfo,
    private val locale: String?,
    private val appId: Int?,
    private val userIdProvider: DelayProvider?
) : () -> TrackingMeta? {
    /**
     * The override narrows the declared nullable result to a non-null TrackingMeta.
     */
    override fun invoke(): TrackingMeta = TrackingMeta().apply {
        app_version = applicationData.appVersion
        this@TrackingMetaProvider.locale?.let { this.locale = it }
        finger_print = applicationData.fingerprint
        brand = Build.MANUFACTURER
        model = Build.MODEL
        os = "android"
        os_version = applicationData.osVersion
        this@TrackingMetaProvider.appId?.let { this.appId = it }
        this.cookies = TrackingCookie().apply {
            // With no provider, SPC_U stays null; otherwise it holds the provider's result
            // converted to a string.
            SPC_U = userIdProvider?.let { it.invoke().toString() }
            // Reads finger_print, which is assigned above, so that assignment must stay before
            // this block.
            SPC_F = finger_print
        }
    }
}

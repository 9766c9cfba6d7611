/*
 * Fetches the device advertising ID through Google Play services and never throws. Any failure is
 * returned as the name of an AdvertisingIdError constant, so callers get a single string that they
 * check with AdvertisingIdError.contains.
 */
package com.dalveren.foody.driver.login

import android.content.Context
import com.google.android.gms.ads.identifier.AdvertisingIdClient
import com.google.android.gms.common.GooglePlayServicesNotAvailableException
import com.google.android.gms.common.GooglePlayServicesRepairableException
import app.logging2.LogManager

object AdvertisingIdHelper {

    @JvmStatic
    fun getAdvertisingId(context: Context): String {
        var id = ""
        try {
            // getAdvertisingIdInfo blocks and throws IllegalStateException on the main thread, so
            // a main-thread call ends up as "Exception".
            val adInfo: AdvertisingIdClient.Info =
                AdvertisingIdClient.getAdvertisingIdInfo(context)
            id = adInfo.id ?: ""
            // An empty ID with limit-ad-tracking on becomes "LAT". An empty ID with it off is
            // returned unchanged.
            if (id.isEmpty() && adInfo.isLimitAdTrackingEnabled) {
                id = AdvertisingIdError.LAT.name
            }
        } catch (e: GooglePlayServicesNotAvailableException) {
            LogManager.logInfo("AdvertisingIdHelper") { "$e" }
            id = AdvertisingIdError.NoGoogleService.name
        } catch (e: GooglePlayServicesRepairableException) {
            LogManager.logInfo("AdvertisingIdHelper") { "$e" }
            id = AdvertisingIdError.NoGoogleServiceRepairable.name
        } catch (e: Exception) {
            LogManager.logInfo("AdvertisingIdHelper") { "$e" }
            id = AdvertisingIdError.Exception.name
        }
        return id
    }
}

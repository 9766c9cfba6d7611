/*
 * Declares the debug-only driver operations. These cover storing, reading and clearing tracking
 * strings keyed by client and tracking type, fetching mock tokens, backing up login data,
 * recording PinMaps locations and launching debug screens.
 */
package com.dalveren.foody.driver.driverdebugonly.service

import android.app.Activity
import android.content.Context
import android.content.Intent
import app.login2.LoginBackupData
import app.login2.PinMapsLocation
import com.dalveren.android.spear.SpearService

@SpearService
interface IDriverDebugOnly {
    suspend fun cleanTrackingData()

    /**
     * Because dataProvider is a function rather than a string, an implementation can build the
     * text only when it stores it.
     */
    suspend fun saveTrackingData(
        dataProvider: () -> String,
        clientType: String,
        trackingType: String
    )

    /**
     * Both the date and the result may be null.
     */
    suspend fun getTrackingData(
        date: String?,
        clientType: String,
        trackingType: String
    ): List<String>?

    suspend fun mockTokens(baseUrl: String?, driverId: Long): TokenData

    fun backupLoginData(data: LoginBackupData)

    fun getBackupLoginData(): LoginBackupData?

    fun initTmsDebug(enable: Boolean)

    fun startPinMapsActivity(context: Context)

    /**
     * Returns a Boolean result, which the no-op version always sets to false.
     */
    fun startTMSDebugView(activity: Activity, intent: Intent?): Boolean

    fun startToggleableTextViewTest(context: Context)

    fun recordLocation(location: PinMapsLocation)
}

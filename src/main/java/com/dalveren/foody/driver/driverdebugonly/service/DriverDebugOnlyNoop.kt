/*
 * Implements IDriverDebugOnly with bodies that do nothing. Unit calls return at once, the nullable
 * queries give null, mockTokens gives a TokenData with both tokens null, and startTMSDebugView
 * gives false, so callers get a harmless result from every method.
 */
package com.dalveren.foody.driver.driverdebugonly.service

import android.app.Activity
import android.content.Context
import android.content.Intent
import app.login2.LoginBackupData
import app.login2.PinMapsLocation
import com.dalveren.android.spear.SpearNoop

@SpearNoop
class DriverDebugOnlyNoop : IDriverDebugOnly {
    override suspend fun cleanTrackingData() {

    }

    /**
     * dataProvider is never invoked, so the string it would build is never computed.
     */
    override suspend fun saveTrackingData(
        dataProvider: () -> String,
        clientType: String,
        trackingType: String
    ) {

    }

    override suspend fun getTrackingData(
        date: String?,
        clientType: String,
        trackingType: String
    ): List<String>? {
        // Null is returned rather than an empty list, so callers must handle null here.
        return null
    }

    override suspend fun mockTokens(baseUrl: String?, driverId: Long): TokenData {
        // The default constructor leaves tob_token and toc_token null.
        return TokenData()
    }

    override fun backupLoginData(data: LoginBackupData) {

    }

    override fun getBackupLoginData(): LoginBackupData? {
        return null
    }

    override fun initTmsDebug(enable: Boolean) {

    }

    override fun startPinMapsActivity(context: Context) {

    }

    override fun startTMSDebugView(activity: Activity, intent: Intent?): Boolean {
        // This is always false because nothing is launched.
        return false
    }

    override fun startToggleableTextViewTest(context: Context) {

    }

    override fun recordLocation(location: PinMapsLocation) {

    }
}

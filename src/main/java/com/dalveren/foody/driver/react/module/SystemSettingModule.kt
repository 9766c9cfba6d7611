/*
 * Reports the stored notification, sound and vibration switches to the script side as one JSON
 * string.
 */
package com.dalveren.foody.driver.react.module

import app.dto.SystemSettingResponse
import app.json.toJsonString
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactMethod
import com.dalveren.react.anotation.XReactModule
import com.dalveren.react.module.BaseReactModule
import notificationsettings.NotificationSettingsStore

@XReactModule("SystemSetting")
class SystemSettingModule(reactContext: ReactApplicationContext) : BaseReactModule(reactContext) {

    /**
     * One store per module instance; each getConfig call reads its current values.
     */
    private val notificationConfig = NotificationSettingsStore()

    @ReactMethod
    fun getConfig(promise: Promise) {
        // The three switches are passed by position in notify, sound, vibrate order, which must
        // match the SystemSettingResponse constructor.
        promise.resolve(
            SystemSettingResponse(
                notificationConfig.notifySwitchSp,
                notificationConfig.soundSwitchSp,
                notificationConfig.vibrateSwitchSp,
            ).toJsonString()
        )
    }
}

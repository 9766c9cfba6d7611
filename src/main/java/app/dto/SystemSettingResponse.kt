/*
 * Gson-mapped notification switches for push, sound and vibration, each defaulting to true when
 * built in Kotlin without arguments.
 */
package app.dto

import com.google.gson.annotations.SerializedName

/**
 * Notification configuration
 */
data class SystemSettingResponse(
    @SerializedName("notification_push_enable")
    val notificationEnable: Boolean = true,

    @SerializedName("notification_sound_enable")
    val notificationSoundEnable: Boolean = true,

    @SerializedName("notification_vibration_enable")
    val notificationVibrationEnable: Boolean = true
){
    /**
     * Lists the Kotlin property names, not the JSON keys.
     */
    override fun toString(): String {
        return "SystemSettingResponse(notificationEnable=$notificationEnable, notificationSoundEnable=$notificationSoundEnable, notificationVibrationEnable=$notificationVibrationEnable)"
    }
}

/*
 * Records a toggle's type, as a plain String rather than ToggleType, and whether it is on;
 * defaults to off.
 */
package com.dalveren.foody.driver.tracker.settings

import androidx.annotation.Keep

@Keep
data class SettingsTrackInfo(
    val toggle_type: String = "",
    val is_toggle_on: Boolean = false,
)

package com.dalveren.foody.driver.setting

import android.view.View
import androidx.appcompat.widget.SwitchCompat
import androidx.appcompat.widget.Toolbar
import com.dalveren.foody.driver.id.R

// The views of the layout as kotlinx.android.synthetic (no longer part of Kotlin) gave them.
internal val SystemSettingsActivity.toolbar: Toolbar get() = findViewById(R.id.toolbar)
internal val SystemSettingsActivity.access_camera: View get() = findViewById(R.id.access_camera)
internal val SystemSettingsActivity.display_over_other_apps: View get() = findViewById(R.id.display_over_other_apps)
internal val SystemSettingsActivity.switch_access_album: SwitchCompat get() = findViewById(R.id.switch_access_album)
internal val SystemSettingsActivity.switch_access_camera: SwitchCompat get() = findViewById(R.id.switch_access_camera)
internal val SystemSettingsActivity.switch_display_over_other_apps: SwitchCompat
    get() = findViewById(R.id.switch_display_over_other_apps)
internal val LanguageActivity.toolbar: Toolbar get() = findViewById(R.id.toolbar)

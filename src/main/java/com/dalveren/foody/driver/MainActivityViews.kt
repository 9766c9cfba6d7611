package com.dalveren.foody.driver

import android.view.View
import android.widget.FrameLayout
import androidx.drawerlayout.widget.DrawerLayout
import com.dalveren.foody.driver.id.R

// The views of the layout as kotlinx.android.synthetic (no longer part of Kotlin) gave them.
internal val MainActivity.drawer_layout: DrawerLayout get() = findViewById(R.id.drawer_layout)
internal val MainActivity.drawer: View get() = findViewById(R.id.drawer)
internal val MainActivity.react_container: FrameLayout get() = findViewById(R.id.react_container)

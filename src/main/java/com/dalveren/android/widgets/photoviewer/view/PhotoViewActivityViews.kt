package com.dalveren.android.widgets.photoviewer.view

import androidx.viewpager.widget.ViewPager
import com.dalveren.foody.driver.id.R

// The views of the layout as kotlinx.android.synthetic (no longer part of Kotlin) gave them.
internal val PhotoViewActivity.mvp_viewpager: ViewPager? get() = findViewById(R.id.mvp_viewpager)

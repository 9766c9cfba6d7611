package com.dalveren.foody.driver.ar

import androidx.appcompat.widget.Toolbar
import com.airbnb.lottie.LottieAnimationView
import androidx.recyclerview.widget.RecyclerView
import com.dalveren.foody.driver.id.R

// The views of the layout as kotlinx.android.synthetic (no longer part of Kotlin) gave them.
internal val NotificationActivity.recycler_view: RecyclerView get() = findViewById(R.id.recycler_view)
internal val NotificationActivity.toolbar: Toolbar get() = findViewById(R.id.toolbar)
internal val NotificationActivity.lottieLoading: LottieAnimationView get() = findViewById(R.id.lottieLoading)

package com.dalveren.foody.driver.test.order

import android.widget.LinearLayout
import com.dalveren.foody.driver.id.R

// The views of the layout as kotlinx.android.synthetic (no longer part of Kotlin) gave them.
internal val OrderTestActivity.upper: LinearLayout get() = findViewById(R.id.upper)

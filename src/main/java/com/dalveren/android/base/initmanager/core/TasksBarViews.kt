package com.dalveren.android.base.initmanager.core

import com.dalveren.foody.driver.id.R
import com.github.mikephil.charting.charts.BarChart

// The views of the layout as kotlinx.android.synthetic (no longer part of Kotlin) gave them.
internal val TasksBarView.chart: BarChart get() = findViewById(R.id.chart)

package com.dalveren.foody.driver.test.tracker.view

import android.os.Bundle
import android.widget.ScrollView
import android.widget.TextView
import androidx.activity.viewModels
import base.BaseActivity
import tracking.TrackingSearchInfo

/** Debug page listing the tracked events the debug-only service kept, newest first. */
class TrackingActivity : BaseActivity() {

    private val viewModel: TrackingListViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitle("Tracking")
        val list = TextView(this)
        setContentView(ScrollView(this).apply { addView(list) })
        viewModel.trackings.observe(this) { events ->
            list.text = events.joinToString("\n\n") { "${it.time}\n${it.dataInfo}" }
        }
        viewModel.empty.observe(this) { empty -> if (empty) list.text = "No tracking" }
        viewModel.fetchData(TrackingSearchInfo())
    }
}

package com.dalveren.android.base.initmanager.core

import android.app.Activity
import android.os.Bundle
import android.widget.ScrollView
import android.widget.TextView

/**
 * Opened from InitManager's debug notification: shows the process, the slow task chains and the
 * main-thread tasks it was given as JSON.
 */
class ChainInfoActivity : Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val text = TextView(this).apply {
            setTextIsSelectable(true)
            text = listOf("ProcessName", "ChainInfo", "MainThreadTasks").joinToString("\n\n") {
                "$it:\n${intent.getStringExtra(it).orEmpty()}"
            }
        }
        setContentView(ScrollView(this).apply { addView(text) })
    }
}

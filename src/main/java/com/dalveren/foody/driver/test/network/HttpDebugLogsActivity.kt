package com.dalveren.foody.driver.test.network

import android.os.Bundle
import android.widget.ScrollView
import android.widget.TextView
import base.BaseActivity

/** Debug page listing the network monitor's latest request records, newest first. */
class HttpDebugLogsActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitle("HTTP Logs")
        val text = TextView(this).apply {
            text = DebugHttpRequestLogs.getLogs().joinToString("\n\n").ifEmpty { "No request yet" }
        }
        setContentView(ScrollView(this).apply { addView(text) })
    }
}

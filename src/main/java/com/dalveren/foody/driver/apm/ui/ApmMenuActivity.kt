package com.dalveren.foody.driver.apm.ui

import android.os.Bundle
import android.widget.TextView
import base.BaseActivity

/** Debug page of the performance monitoring: the process's memory and thread counts right now. */
class ApmMenuActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitle("APM")
        val runtime = Runtime.getRuntime()
        val usedMb = (runtime.totalMemory() - runtime.freeMemory()) / (1024 * 1024)
        setContentView(TextView(this).apply {
            text = "Java heap used: $usedMb MB of ${runtime.maxMemory() / (1024 * 1024)} MB\n" +
                "Threads: ${Thread.activeCount()}"
        })
    }
}

package com.dalveren.android.base.initmanager.core

import android.app.Activity
import android.os.Bundle
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import com.dalveren.android.base.initmanager.core.model.TaskExecutionInfo
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

/**
 * Opened from InitManager's debug notification: shows the process, the slow task chains and the
 * main-thread tasks it was given as JSON, the main-thread tasks also as a bar chart of their times.
 */
class ChainInfoActivity : Activity() {

    /** The main-thread tasks of the notification (TaskExecuteMonitor's mainThreadTasks). */
    class MainThreadTasks(val tasks: List<TaskExecutionInfo>)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val text = TextView(this).apply {
            setTextIsSelectable(true)
            text = listOf("ProcessName", "ChainInfo", "MainThreadTasks").joinToString("\n\n") {
                "$it:\n${intent.getStringExtra(it).orEmpty()}"
            }
        }
        val tasks: List<TaskExecutionInfo>? = intent.getStringExtra("MainThreadTasks")?.let {
            Gson().fromJson(it, object : TypeToken<List<TaskExecutionInfo>>() {}.type)
        }
        val content = LinearLayout(this).apply { orientation = LinearLayout.VERTICAL }
        if (!tasks.isNullOrEmpty()) {
            val bars = TasksBarView(this).apply { id = com.dalveren.foody.driver.id.R.id.tasksBarView }
            bars.setData(MainThreadTasks(tasks))
            content.addView(bars, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                (resources.displayMetrics.density * 320).toInt()))
        }
        content.addView(text)
        setContentView(ScrollView(this).apply { addView(content) })
    }
}

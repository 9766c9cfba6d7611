package com.dalveren.android.base.initmanager.core

import android.app.Application
import android.content.Intent
import android.os.SystemClock
import android.view.MotionEvent
import com.dalveren.android.base.initmanager.core.model.TaskExecutionInfo
import com.dalveren.foody.driver.id.R
import com.github.mikephil.charting.charts.BarChart
import com.google.gson.Gson
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast

/** The init chain's debug page shows the main-thread tasks it is given in the task bar view. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ChainInfoActivityTest {

    private fun task(name: String, dispatch: Long, cpu: Long, total: Long) = TaskExecutionInfo().apply {
        taskName = name
        taskDispatchTime = dispatch
        taskCPUTime = cpu
        taskTotalExecutionTime = total
    }

    @Test
    fun mainThreadTasksAreBarsByTimeAndATapNamesTheTask() {
        val tasks = listOf(task("PushInit", 5, 20, 50), task("DbInit", 1, 2, 10), task("ConfigInit", 3, 30, 33))
        val intent = Intent().putExtra("MainThreadTasks", Gson().toJson(tasks)).putExtra("ProcessName", "main")
        val page = Robolectric.buildActivity(ChainInfoActivity::class.java, intent).setup().get()

        val chart = page.findViewById<TasksBarView>(R.id.tasksBarView).findViewById<BarChart>(R.id.chart)
        val set = chart.data.dataSets.single()
        assertEquals(listOf("DbInit", "ConfigInit", "PushInit"),
            (0 until set.entryCount).map { (set.getEntryForIndex(it).data as TaskExecutionInfo).taskName })
        assertEquals(listOf(1f, 2f, 3f), (0 until set.entryCount).map { set.getEntryForIndex(it).x })
        assertArrayEquals(floatArrayOf(5f, 20f, 25f), set.getEntryForIndex(2).yVals, 0f)
        assertEquals(50f, set.getEntryForIndex(2).y, 0f)

        chart.layout(0, 0, 300, 200)
        val now = SystemClock.uptimeMillis()
        chart.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 250f, 100f, 0))
        chart.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 250f, 100f, 0))
        assertEquals("PushInit 执行耗时: 50 毫秒", ShadowToast.getTextOfLatestToast())
    }
}

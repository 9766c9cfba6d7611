/*
 * A layout that shows main-thread init task timings as a stacked bar chart. Every constructor
 * calls initView, which inflates the layout and sets up the chart and legend. setData later turns
 * tasks into bars that carry their TaskExecutionInfo, so tapping a bar can toast that task's name
 * and total time.
 */
package com.dalveren.android.base.initmanager.core

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.Toast
import androidx.constraintlayout.widget.ConstraintLayout
import com.github.mikephil.charting.components.Legend
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.data.BarData
import com.github.mikephil.charting.data.BarDataSet
import com.github.mikephil.charting.data.BarEntry
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.highlight.Highlight
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet
import com.github.mikephil.charting.listener.OnChartValueSelectedListener
import com.github.mikephil.charting.utils.ColorTemplate
import com.dalveren.android.base.initmanager.core.model.TaskExecutionInfo
import com.dalveren.foody.driver.id.R
import java.util.ArrayList

class TasksBarView: ConstraintLayout, OnChartValueSelectedListener {
    constructor(context: Context): super(context) {
        initView(context)
    }
    constructor(context: Context, attributeSet: AttributeSet?, defStyleAttr: Int): super(context, attributeSet, defStyleAttr) {
        initView(context)
    }
    constructor(context: Context, attributeSet: AttributeSet?): super(context, attributeSet) {
        initView(context)
    }

    private fun initView(context: Context) {
        LayoutInflater.from(context).inflate(R.layout.view_tasks_bar, this)
        // onValueSelected depends on every entry holding a TaskExecutionInfo as its data, which
        // setData supplies.
        chart.setOnChartValueSelectedListener(this)

        chart.description.setEnabled(false);

        chart.setPinchZoom(true);

        chart.setDrawGridBackground(false);

        chart.setDrawBarShadow(false);

        chart.setDrawValueAboveBar(true);

        // With this off, a tap highlights one stack segment rather than the whole bar.
        chart.setHighlightFullBarEnabled(false);

        val xAxis = chart.xAxis
        xAxis.setPosition(XAxis.XAxisPosition.TOP)

        val l = chart.legend
        l.setTextColor(Color.WHITE)
        l.setVerticalAlignment(Legend.LegendVerticalAlignment.BOTTOM)
        l.setHorizontalAlignment(Legend.LegendHorizontalAlignment.RIGHT)
        l.setOrientation(Legend.LegendOrientation.HORIZONTAL)
        l.setDrawInside(false)
        l.setFormSize(8f)
        l.setFormToTextSpace(4f)
        l.setXEntrySpace(8f)
    }

    override fun onValueSelected(e: Entry, h: Highlight) {
        val info = (e as BarEntry).data as TaskExecutionInfo
        Toast.makeText(
            context,
            "${info.taskName} 执行耗时: ${info.taskTotalExecutionTime} 毫秒",
            Toast.LENGTH_SHORT
        ).show()
    }

    override fun onNothingSelected() {
    }

    fun setData(mainTasks: ChainInfoActivity.MainThreadTasks) {
        val values = ArrayList<BarEntry>()
        var count = 1
        // Tasks are sorted by ascending total time and placed from x = 1; totals of 30 and 10 ms
        // put the 10 ms task at x = 1 and the 30 ms task at x = 2.
        mainTasks.tasks.sortedBy { it.taskTotalExecutionTime }.forEach {
            values.add(BarEntry(
                count.toFloat(),
                floatArrayOf(
                    it.taskDispatchTime.toFloat(),
                    it.taskCPUTime.toFloat(),
                    // 除调度耗时与cpu时间外的剩余耗时
                    (it.taskTotalExecutionTime - it.taskDispatchTime - it.taskCPUTime).toFloat()
                ),
                it
            ))
            count++
        }

        // Takes the first three material colors, one per stack segment, in the same order as the
        // stack labels.
        val getColors = { IntArray(3).apply {
            System.arraycopy(ColorTemplate.MATERIAL_COLORS, 0, this, 0, 3)
        } }

        val dataSet = BarDataSet(values, "主线程任务执行耗时").apply {
            setDrawIcons(false)
            setColors(getColors().toList())
            // These labels must follow the same order as the three values in each entry's float
            // array.
            setStackLabels(arrayOf("调度耗时", "cpu时间", "IO耗时"))
        }
        val dataSets = arrayListOf<IBarDataSet>()
        dataSets.add(dataSet)

        val data = BarData(dataSets)
        // -1 is the ARGB value 0xFFFFFFFF, which is opaque white.
        data.setValueTextColor(-1)
        chart.setData(data)

        // Pads the x range so the first and last bars are drawn whole.
        chart.setFitBars(true)

        chart.invalidate()
    }
}

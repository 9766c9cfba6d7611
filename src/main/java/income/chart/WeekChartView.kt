/*
 * Shows up to seven columns on a light background, each a ColumnItemView scaled against the
 * largest value in the data. Callers set data, color string and optional column width first, then
 * call init, which inflates the layout, creates the columns and binds them. Setters called after
 * init do not redraw, since only init calls updateColumns.
 */
package income.chart

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import app.binding.IncomeWeeklyChartBinding
import com.dalveren.android.foody.kit.ui.DisplayHelper
import com.dalveren.foody.driver.id.R
import com.dalveren.foody.driver.widgets.chart.ColumnItemView
import com.google.gson.annotations.SerializedName

class WeekChartView(context: Context) : FrameLayout(context) {
    
    /**
     * Filled by init in display order; updateColumns indexes it from 0 to 6, so it must hold seven
     * views before binding.
     */
    private val columns = ArrayList<ColumnItemView>()
    
    private val chartData = ArrayList<ChartData>()
    private var colorSet: String? = null
    /**
     * Zero means unset; the first created column then fills it from a dimension resource.
     */
    private var columnWidth = 0
    
    fun setChartData(chartData: List<ChartData>) {
        this.chartData.clear()
        this.chartData.addAll(chartData)
    }
    
    fun setColor(colorSet: String) {
        this.colorSet = colorSet
    }
    
    fun setColumnWidth(columnWidth: Int) {
        this.columnWidth = columnWidth
    }
    
    // Inflates the chart with seven columns and binds the current data.
    fun init() {
        layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        background = ColorDrawable(Color.parseColor("#F4F9FC"))
        
        val view = IncomeWeeklyChartBinding.inflate(LayoutInflater.from(context), this, true)
        // The first column has no start margin; the six added below get 8dp each.
        view.columnContainer.addView(
            createColumnView().apply {
                columns.add(this)
            }
        )
        repeat(6) {
            view.columnContainer.addView(
                createColumnView().apply {
                    (layoutParams as? LinearLayout.LayoutParams)?.marginStart = DisplayHelper.dpToPx(context, 8)
                    columns.add(this)
                }
            )
        }
        updateColumns()
    }
    
    private fun createColumnView(): ColumnItemView {
        return ColumnItemView(context).apply {
            if (columnWidth == 0) {
                columnWidth = resources.getDimensionPixelSize(R.dimen.fd_item_income_week_chart_width)
            }
            layoutParams = LinearLayout.LayoutParams(
                columnWidth,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
        }
    }
    
    private fun updateColumns() {
        // The color string holds up to four hyphen-separated parts: complete, gradient start,
        // gradient end, other; missing parts become null, so "#111-#222" sets only the first two.
        val colors = colorSet?.split("-")
        val complete = colors?.getOrNull(0)
        val completeStartColor = colors?.getOrNull(1)
        val completeEndColor = colors?.getOrNull(2)
        val otherColor = colors?.getOrNull(3)
        val maxValue = findMaxValue(chartData)
        for (pos in 0 until 7) {
            val view = columns[pos]
            when {
                // Entries beyond seven are ignored; columns without an entry are hidden with GONE
                // so they take no space.
                pos < chartData.size -> {
                    val data = chartData[pos]
                    view.visibility = View.VISIBLE
                    view.setColor(complete, completeStartColor, completeEndColor, otherColor)
                    view.setMaxColumnValue(maxValue)
                    view.setData(data)
                }
                else -> {
                    view.visibility = View.GONE
                }
            }
        }
    }
    
    /**
     * The fold starts at 0.0, so an empty list or all-negative values give a maximum of 0.
     */
    private fun findMaxValue(chartData: ArrayList<ChartData>): Double {
        return chartData.fold(0.0) { maxValue, next ->
            maxOf(maxValue, next.value)
        }
    }
    
    
    data class ChartData(
        @SerializedName("valueText") val valueText: String = "",
        @SerializedName("date") val date: String = "",
        @SerializedName("week") val week: String = "",
        @SerializedName("value") val value: Double = 0.0,
        @SerializedName("type") val type: Int = 2,
        @SerializedName("valueTipText") val valueTipText : String = "",
        @SerializedName("valueTip") val valueTip: Double = 0.0
    )
}

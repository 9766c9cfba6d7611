/*
 * Shows one column of a weekly chart: a date, a value, a week label, a main bar and an optional
 * tip bar, all from the inflated item binding. Colours start as resource values, and setColor can
 * replace them with hex strings. Bar heights scale against the maximum set by setMaxColumnValue.
 * Both setters only change fields that setData reads, so they must be called before setData to
 * affect the column.
 */
package com.dalveren.foody.driver.widgets.chart

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import binding.ItemColumnBinding
import app.logging2.LogManager
import income.chart.WeekChartView

@SuppressLint("ViewConstructor")
class ColumnItemView(context: Context) : FrameLayout(context) {
    private lateinit var binding: ItemColumnBinding
    /**
     * Pixel height that a value equal to maxValue gets. It is kept as Double so the scaling in
     * setData stays fractional until the final toInt.
     */
    private val maxHeight = context.resources.getDimensionPixelSize(
        com.dalveren.foody.driver.id.R.dimen.fd_item_income_week_chart_height_max
    ).toDouble()

    private var pastColor =
        context.resources.getColor(com.dalveren.foody.driver.id.R.color.fd_item_income_week_chart_past)

    private var todayColor =
        context.resources.getColor(com.dalveren.foody.driver.id.R.color.fd_item_income_week_chart_today)

    private var futureColor =
        context.resources.getColor(com.dalveren.foody.driver.id.R.color.fd_item_income_week_chart_future)

    private var tipColor =
        context.resources.getColor(com.dalveren.foody.driver.id.R.color.fd_item_income_week_chart_tip)

    companion object;

    /**
     * Stored as Int, so setMaxColumnValue truncates it. A value of 0 means there is no scale, and
     * every bar then takes the minimum height.
     */
    private var maxValue = 0

    init {
        inflateBinding(context)
    }

    private fun inflateBinding(context: Context) {
        // Inflates with attachToParent true, so the binding's child views are already children of
        // this FrameLayout and carry layout params, which setData later reuses.
        binding = ItemColumnBinding.inflate(LayoutInflater.from(context), this, true)
    }

    fun setColor(
        colorPastHex: String?,
        colorTodayHex: String?,
        colorFutureHex: String?,
        colorTip: String?
    ) {
        // Colours are parsed in order. If one string is malformed, the colours assigned before it
        // stay changed and the rest are skipped. A null argument keeps the current colour.
        try {
            colorPastHex?.let { pastColor = Color.parseColor(it) }
            colorTodayHex?.let { todayColor = Color.parseColor(it) }
            colorFutureHex?.let { futureColor = Color.parseColor(it) }
            colorTip?.let { tipColor = Color.parseColor(it) }
        } catch (iae: IllegalArgumentException) {
            LogManager.logInfo("ColumnItemView") { "Input color params not correct $iae" }
        } catch (e: Exception) {
            LogManager.logInfo("ColumnItemView") { e.message.toString() }
        }

    }

    fun setData(chartData: WeekChartView.ChartData) {
        binding.tvDate.text = chartData.date
        binding.tvValue.text = chartData.valueText
        binding.tvWeek.text = chartData.week

        // 1 = past, 2 = today, 3 = future
        when (chartData.type) {
            // Future columns (3) hide the value text. A type other than 1, 2 or 3 keeps the
            // colours and visibility left by the previous setData call.
            1 -> {
                binding.tvValue.setTextColor(pastColor)
                binding.viewChart.setBackgroundColor(pastColor)
                binding.tvValue.visibility = View.VISIBLE
            }
            3 -> {
                binding.tvValue.setTextColor(futureColor)
                binding.viewChart.setBackgroundColor(futureColor)
                binding.tvValue.visibility = View.GONE
            }
            2 -> {
                binding.tvValue.setTextColor(todayColor)
                binding.viewChart.setBackgroundColor(todayColor)
                binding.tvValue.visibility = View.VISIBLE
            }
        }

        // Example: maxHeight 300, value 40 and maxValue 120 give 300 * 40 / 120 = 100.0 px. The
        // fraction is truncated when applied.
        var height = if (maxValue != 0) {
            maxHeight * chartData.value / maxValue
        } else {
            0.0
        }

        // A zero value, or no maximum, still draws a bar of the minimum height instead of
        // collapsing it.
        if (height == 0.0) {
            height = context.resources.getDimensionPixelSize(
                com.dalveren.foody.driver.id.R.dimen.fd_item_income_week_chart_height_min
            ).toDouble()
        }
        // Reassigning the mutated params makes the view request a new layout with the new height.
        binding.viewChart.layoutParams = binding.viewChart.layoutParams!!.apply {
            this.height = height.toInt()
        }
        // An empty tip text hides both the tip label and the tip bar. Otherwise the tip bar is
        // sized exactly like the main bar, but from valueTip.
        if (chartData.valueTipText.isEmpty()) {
            binding.tvValueTip.visibility = View.GONE
            binding.viewChartTip.visibility = View.GONE
        } else {
            binding.tvValueTip.visibility = View.VISIBLE
            binding.tvValueTip.text = chartData.valueTipText
            binding.tvValueTip.setTextColor(tipColor)

            binding.viewChartTip.visibility = View.VISIBLE
            binding.viewChartTip.setBackgroundColor(tipColor)

            var height = if (maxValue != 0) {
                maxHeight * chartData.valueTip / maxValue
            } else {
                0.0
            }

            if (height == 0.0) {
                height = context.resources.getDimensionPixelSize(
                    com.dalveren.foody.driver.id.R.dimen.fd_item_income_week_chart_height_min
                ).toDouble()
            }
            binding.viewChartTip.layoutParams = binding.viewChartTip.layoutParams!!.apply {
                this.height = height.toInt()
            }
        }
    }

    /**
     * Example: 1234.9 becomes 1234, and any maximum below 1 becomes 0, which forces minimum-height
     * bars.
     */
    fun setMaxColumnValue(maxValue: Double) {
        this.maxValue = maxValue.toInt()
    }
}

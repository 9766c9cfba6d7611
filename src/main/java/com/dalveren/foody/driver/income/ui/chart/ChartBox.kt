/*
 * A FrameLayout that draws a row of bars from a ChartDataSource, animates their heights, and shows
 * a floating info box above a tapped bar. setChartData stores the source, builds the bar views
 * once through addChartItems, then calls renderChart to set labels and start one ValueAnimator per
 * bar. A bar tap goes to onChartItemClick, which switches between selectItem, which shows the box,
 * and deselectAll. Taps are ignored while animationRunning is set. The box is inflated on first
 * use and placed by the calc*Float* helpers, and selectedIndex records which bar it belongs to.
 */
package com.dalveren.foody.driver.income.ui.chart

import android.animation.Animator
import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.animation.LinearInterpolator
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import app.chart.ChartDataSource
import app.chart.ChartItemData
import app.chart.ChartViewHolder
import app.logging2.LogManager
import com.dalveren.foody.driver.id.R
import java.util.Date
import kotlin.math.roundToInt

class ChartBox @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0): FrameLayout(context, attrs, defStyleAttr){

    /**
     * Receives the date of the item whose float box was tapped; fired only when that item has data
     * and is a ChartItemData.
     */
    interface OnDateClickListener{

        fun onDateClick(date: Date)
    }

    /**
     * Called with true when a bar is selected by a tap and with false when a tap on the selected
     * bar deselects it; onBlankClick does not call it.
     */
    interface OnFloatWindowToggleListener{
        fun onFloatWindowToggle(isFloatWindowEnable: Boolean)
    }

    private var floatInfoView: View? = null
    private var chartData: ChartDataSource? = null
    /**
     * Incremented by every renderChart call; each update listener captures its own value and
     * ignores frames once a newer render has started.
     */
    private var animationGeneration: Int = 0;
    private val contentLayout: LinearLayout

    var onClickListener: OnDateClickListener? = null

    var onTrendClickListener: OnFloatWindowToggleListener? = null

    /**
     * Set true when any bar animator starts, and false when any bar animator ends or by
     * cancelAnimators.
     */
    var animationRunning = false

    val chartItemHolders: MutableList<ChartViewHolder> = mutableListOf()

    private val animators: MutableList<Animator> = mutableListOf()

    /**
     * -1 means no bar is selected and the float box is hidden.
     */
    private var selectedIndex: Int = -1

    init {
        val view = LayoutInflater.from(context).inflate(R.layout.layout_chart, null)
        // -1 and -2 are MATCH_PARENT width and WRAP_CONTENT height.
        addView(view, LayoutParams(-1, -2))
        contentLayout = view.findViewById(R.id.ll_content)
    }

    fun cancelAnimators() {
        // Listeners are removed before cancel because cancelling a running ValueAnimator fires
        // onAnimationEnd, whose animators.remove would change the list while it is being iterated.
        animators.forEach {
            it.removeAllListeners()
            it.cancel()
        }
        animators.clear();
        animationRunning = false
    }

    /**
     * Centres the box on the bar's middle marker by adding the layout, item and marker offsets and
     * subtracting half the box width. At density 2, 86dp is 172 px, so the box starts 86 px left
     * of the marker.
     */
    fun calcMidFloatX(
        chartIndex: Int,
        hasData: Boolean
    ) = contentLayout.x + (chartItemHolders[chartIndex].rootView.x +  chartItemHolders[chartIndex].midMarkerBaseline.x) - dpToPx(if(hasData) 86 else 60) / 2

    /**
     * Lifts the box above the marker by its height, 42dp with data and 28dp without.
     */
    fun calcFloatY(
        chartIndex: Int,
        hasData: Boolean
    ) = contentLayout.y + (chartItemHolders[chartIndex].rootView.y +  chartItemHolders[chartIndex].midMarkerBaseline.y) - dpToPx(if(hasData) 42 else 28).toFloat()

    /**
     * Subtracts the full box width so the box's right edge lines up with the bar's right marker.
     */
    fun calcRightFloatX(
        chartIndex: Int,
        hasData: Boolean
    ) = contentLayout.x + (chartItemHolders[chartIndex].rootView.x +  chartItemHolders[chartIndex].rightMarkerBaseline.x) - dpToPx(if(hasData) 86 else 60).toFloat()

    fun hideFloatInfo(){
        floatInfoView?.visibility = View.GONE
        selectedIndex = -1
    }



    /**
     * Views are created only on the first call, so a later source with more items gets no extra
     * bars. Each item gets weight 1 so the bars share the width equally.
     */
    fun addChartItems(chartDataSource: ChartDataSource) {
        // 已经添加就不处理了
        if (chartItemHolders.size != 0) return
        val chartCount = chartDataSource.getItemCount()

        for (chartIndex in 1 ..chartCount) {
            val itemView = LayoutInflater.from(context).inflate(R.layout.item_chart_line, null)
            contentLayout.addView(itemView, LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                dpToPx(158)).apply {
                weight = 1f
            })
            val chartItemHolder =
                ChartViewHolder(itemView)
            chartItemHolders.add(chartItemHolder)
            // The position is captured per item so each click lambda knows its own index.
            val index = chartItemHolders.size - 1
            itemView.setOnClickListener{
                onChartItemClick(chartItemHolder, index, it)
            }
        }
    }

    /**
     * A hidden yAxisValue is what onChartItemClick later reads as "this bar is selected".
     */
    fun selectItem(chartItemHolder: ChartViewHolder, chartIndex: Int){
        chartItemHolders.forEach {
            it.yAxisValue.visibility = View.GONE
            it.yAxisRect.setBackgroundColor(context.resources.getColor(R.color.chart_disable))
        }
        chartItemHolder.yAxisRect.setBackgroundColor(context.resources.getColor(R.color.chart_checked))
        showFloatInfo(chartIndex)
    }

    fun deselectAll(){
        chartItemHolders.forEach {
            it.yAxisValue.visibility = View.VISIBLE
            it.yAxisRect.setBackgroundColor(context.resources.getColor(R.color.chart_normal))
        }
        hideFloatInfo()
    }

    /**
     * Clears the selection without notifying onTrendClickListener.
     */
    fun onBlankClick(){
        if(animationRunning){
            LogManager.logDebug("ChartBox") { "animation is doing, skip" }
            return
        }
        deselectAll()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Stops animators from resizing views after the chart leaves the window.
        cancelAnimators()
    }

    fun renderChart(chartDataSource: ChartDataSource){
        hideFloatInfo()
        // This is the last index, and the loop below is inclusive of it.
        val chartCount = chartDataSource.getItemCount() - 1
        val barRatios: List<Float?>? = chartDataSource.getBarRatios()
        val yAxisHeight = dpToPx(100)
        // 根据动画实例值判断，中途如果重新render,由于index会从0开始，会导致下面的数据被修改为兼容前面的柱形图
        val thisRenderGen = ++animationGeneration
        cancelAnimators()
        for (chartIndex in 0..chartCount) {
            // Items beyond the holders built by addChartItems are skipped.
            if(chartIndex >= chartItemHolders.size) continue
            val chartItemHolder = chartItemHolders[chartIndex]
            val chartItemData = chartDataSource.getItem(chartIndex) ?: continue
            chartItemHolder.xAxisInfo.text = chartDataSource.getDateLabel(chartIndex)
            if(chartItemData.hasData){
                chartItemHolder.yAxisValue.text = chartDataSource.getAmountLabel(chartIndex, false)
            }else{
                chartItemHolder.yAxisValue.text = ""
            }
            chartItemHolder.yAxisValue.visibility = View.VISIBLE
            // Resets any highlight left by selectItem.
            chartItemHolder.yAxisRect.setBackgroundResource(R.color.chart_normal)
            if (barRatios != null) {
                // barRatios must have an entry for every rendered index.
                val ratio: Float? = barRatios[chartIndex]
                // A null ratio leaves the bar at its current height and starts no animator.
                if(ratio == null) continue
                // The height is capped at the full axis height. Example: at density 2, yAxisHeight
                // is 200 px; a ratio of 0.5 gives 100 and a ratio of 1.2 is capped to 200.
                val barHeight = (yAxisHeight * ratio).roundToInt().coerceAtMost(yAxisHeight)
                // The target is 0 for an item without data, 1 px for a zero ratio so a sliver
                // stays visible, and barHeight otherwise.
                val animator = ValueAnimator.ofInt(
                    0,
                    if(!chartItemData.hasData) 0 else if(ratio == 0f) 1 else barHeight
                ).apply {
                    duration = 400
                    interpolator = LinearInterpolator()
                    addUpdateListener {
                        if(thisRenderGen < animationGeneration) return@addUpdateListener
                        val animatedValue = it.animatedValue as Int
                        // Reassigning layoutParams makes the view lay out again at the new height.
                        chartItemHolder.yAxisRect.layoutParams = chartItemHolder.yAxisRect.layoutParams.apply {
                            height = animatedValue
                        }
                    }
                    addListener(object : Animator.AnimatorListener{
                        override fun onAnimationEnd(animation: Animator) {
                            animationRunning = false
                            animators.remove(animation)
                        }

                        override fun onAnimationCancel(animation: Animator) {
                        }


                        override fun onAnimationRepeat(animation: Animator) {
                        }

                        override fun onAnimationStart(animation: Animator) {
                            animationRunning = true
                        }

                    })
                }
                // Tracked so that cancelAnimators can stop the animator and onAnimationEnd can
                // drop it.
                animators.add(animator)
                animator.start()
            }

        }
    }



    fun showFloatInfo(chartIndex: Int){
        // Inflated once and reused by later calls; hideFloatInfo only hides it.
        if(floatInfoView == null){
            floatInfoView = LayoutInflater.from(context).inflate(R.layout.item_chart_float_info, null)
            addView(floatInfoView, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))
        }
        floatInfoView?.let { floatInfoView ->
            floatInfoView.visibility = View.VISIBLE
            // If there is no source or no item at this index, the method returns before setting
            // selectedIndex.
            val chartData = chartData?.getItem(chartIndex) ?: return
            floatInfoView.y =  calcFloatY(chartIndex, chartData.hasData)
            // The first bar gets a left-aligned box at x 0, the last gets a right-aligned one, and
            // others are centred. With a single bar, index 0 takes the first branch.
            when(chartIndex){
                0 -> {
                    floatInfoView.x = 0f
                    floatInfoView.setBackgroundResource(R.drawable.bg_chart_left_float_view)
                }
                chartItemHolders.size - 1 -> {
                    floatInfoView.x = calcRightFloatX(chartIndex, chartData.hasData)
                    floatInfoView.setBackgroundResource(R.drawable.bg_chart_right_float_view)
                }
                else -> {
                    floatInfoView.x = calcMidFloatX(chartIndex, chartData.hasData)
                    floatInfoView.setBackgroundResource(R.drawable.bg_chart_mid_float_view)
                }
            }

            if(chartData.hasData){
                floatInfoView.findViewById<TextView>(R.id.tv_money).visibility = View.VISIBLE
                floatInfoView.findViewById<TextView>(R.id.tv_money).text = this.chartData?.getAmountLabel(chartIndex, true) ?: ""

                floatInfoView.findViewById<TextView>(R.id.tv_order).visibility = View.VISIBLE
                floatInfoView.findViewById<TextView>(R.id.tv_order).text = this.chartData?.getOrderLabel(chartIndex) ?: ""

                floatInfoView.findViewById<View>(R.id.iv_arrow).visibility = View.VISIBLE

                floatInfoView.findViewById<View>(R.id.tv_no_data).visibility = View.GONE

                // The click listener is replaced on every show, and it is cleared for items
                // without data so the box cannot fire onDateClick.
                floatInfoView.setOnClickListener {
                    onFloatInfoClick(chartIndex, it)
                }
            }else{
                floatInfoView.findViewById<View>(R.id.tv_no_data).visibility = View.VISIBLE

                floatInfoView.findViewById<TextView>(R.id.tv_money).visibility = View.GONE
                floatInfoView.findViewById<TextView>(R.id.tv_order).visibility = View.GONE
                floatInfoView.findViewById<View>(R.id.iv_arrow).visibility = View.GONE
                floatInfoView.setOnClickListener(null)
            }

        }

        selectedIndex = chartIndex
    }

    /**
     * Replaces the source used later by showFloatInfo and onFloatInfoClick, then builds the bars
     * if needed and re-renders them.
     */
    fun setChartData(ichartData: ChartDataSource){
        chartData = ichartData
        ichartData?.let {
            addChartItems(it)
            renderChart(ichartData)
        }
    }

    private fun onChartItemClick(
        chartItemHolder: ChartViewHolder,
        index: Int,
        view: View
    ) {
        // 不能同时双击两个
        if(animationRunning){
            LogManager.logDebug("ChartBox") { "animation is doing, skip" }
            return
        }
        // 再次点击已选中的柱子时取消选中
        if(chartItemHolder.yAxisValue.visibility != View.VISIBLE && selectedIndex == index)
        {
            deselectAll()
            onTrendClickListener?.onFloatWindowToggle(false)
        }else{
            selectItem(chartItemHolder, index)
            onTrendClickListener?.onFloatWindowToggle(true)
        }
    }

    private fun onFloatInfoClick(index: Int, view: View) {
        // Items that are not ChartItemData, or have no date, give no callback.
        val date = (chartData?.getItem(index) as? ChartItemData)?.date

        if (date != null) {
            onClickListener?.onDateClick(date)
        }
    }

    fun dpToPx(dpValue: Int): Int {
        // Adding 0.5 before truncating rounds to the nearest pixel. For example, 158dp at density
        // 2.75 is 434.5, plus 0.5 gives 435.
        return (dpValue * context.resources.displayMetrics.density + 0.5f).toInt()
    }

}

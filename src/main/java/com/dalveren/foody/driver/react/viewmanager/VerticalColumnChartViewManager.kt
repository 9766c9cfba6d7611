/*
 * Exposes WeekChartView to React Native as the "VerticalColumnChart" component. Each prop reaches
 * the view separately: "data" is parsed from a JSON string into chart entries, "height" and
 * "width" are written into the view's existing layout params, and "color" and "columnWidth" are
 * passed straight to the view. Once a batch of prop updates has been applied,
 * onAfterUpdateTransaction calls view.init(), so init sees every prop from that batch.
 */
package com.dalveren.foody.driver.react.viewmanager

import android.view.ViewGroup
import com.facebook.react.uimanager.ThemedReactContext
import com.facebook.react.uimanager.annotations.ReactProp
import com.dalveren.android.base.common.gson.Gsons
import com.dalveren.android.base.common.gson.safelyFromJsonType
import com.dalveren.react.anotation.ReactViewManager
import com.dalveren.react.module.BaseViewManager
import income.chart.WeekChartView
import com.google.gson.annotations.SerializedName

@ReactViewManager("VerticalColumnChart")
class VerticalColumnChartViewManager : BaseViewManager<WeekChartView>() {

    companion object {
        private const val TAG = "VerticalColumnChartViewManager"
    }

    data class ChartDataWrapper(
        @SerializedName("data")
        val data: List<WeekChartView.ChartData>
    )

    @ReactProp(name = "data")
    fun setData(view: WeekChartView, data: String) {
        val wrapper =
            Gsons.instance.default.safelyFromJsonType<ChartDataWrapper>(data)
        /**
         * If the JSON cannot be parsed or the list is empty, the view keeps its previous data. For
         * example, '{"data":[]}' leaves the chart unchanged rather than clearing it.
         */
        wrapper?.data?.takeIf { it.isNotEmpty() }?.let {
            view.setChartData(it)
        }
    }

    @ReactProp(name = "height")
    fun setHeight(view: WeekChartView, height: Int) {
        // If the view has no layout params yet, the height is silently dropped. Assigning the
        // params back makes the view re-layout with the new size.
        view.layoutParams?.let {
            it.height = height
            view.layoutParams = it
        }
    }

    @ReactProp(name = "width")
    fun setWidth(view: WeekChartView, width: Int) {
        view.layoutParams?.let {
            it.width = width
            view.layoutParams = it
        }
    }

    override fun createViewInstance(reactContext: ThemedReactContext): WeekChartView {
        return WeekChartView(reactContext)
    }

    override fun onAfterUpdateTransaction(view: WeekChartView) {
        super.onAfterUpdateTransaction(view)
        // This runs after super, so every setter in the transaction has already been applied.
        view.init()
    }

    @ReactProp(name = "color")
    fun setColumnColor(view: WeekChartView, color: String) {
        view.setColor(color)
    }

    @ReactProp(name = "columnWidth")
    fun setColumnWidth(view: WeekChartView, columnWidth: Int) {
        view.setColumnWidth(columnWidth)
    }
}

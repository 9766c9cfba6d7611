/*
 * Exposes HorizontalColumnChartView to React as a native component with its own shadow node type.
 * React creates the view and the shadow nodes through the overrides here, then pushes props. Width
 * and height change the view's existing layout params. Data arrives as a JSON string and is
 * decoded into ChartDataWrapper before it is handed to the view.
 */
package com.dalveren.foody.driver.react.viewmanager

import android.view.ViewGroup
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.uimanager.BaseViewManager
import com.facebook.react.uimanager.ThemedReactContext
import com.facebook.react.uimanager.annotations.ReactProp
import com.dalveren.android.base.common.gson.safelyFromJsonType
import com.dalveren.foody.driver.react.viewmanager.node.HorizontalColumnChartNode
import com.dalveren.foody.driver.widgets.chart.HorizontalColumnChartView
import com.dalveren.react.anotation.ReactViewManager
import com.google.gson.annotations.SerializedName

@ReactViewManager(HorizontalColumnChartViewManager.NAME)
class HorizontalColumnChartViewManager : BaseViewManager<HorizontalColumnChartView, HorizontalColumnChartNode>() {


    override fun createViewInstance(reactContext: ThemedReactContext): HorizontalColumnChartView {
        return HorizontalColumnChartView(reactContext)
    }

    override fun getName(): String {
        return NAME
    }

    // The name is fixed; assigned values are ignored.
    fun setName(name: String) {
    }

    override fun createShadowNodeInstance(context: ReactApplicationContext): HorizontalColumnChartNode {
        return HorizontalColumnChartNode(context)
    }

    /**
     * Both shadow-node factories return a HorizontalColumnChartNode, the same class reported here.
     */
    override fun getShadowNodeClass(): Class<out HorizontalColumnChartNode> {
        return HorizontalColumnChartNode::class.java
    }

    override fun createShadowNodeInstance(): HorizontalColumnChartNode {
        return HorizontalColumnChartNode()
    }

    /**
     * Extra data from the shadow node is ignored, so the view updates only through props.
     */
    override fun updateExtraData(root: HorizontalColumnChartView, extraData: Any?) {
    }

    @ReactProp(name = "width")
    fun setWidth(view: HorizontalColumnChartView, width: Int) {
        // When the view has no layout params yet, the prop is dropped. Reassigning the params
        // object makes the view apply the new size.
        val layoutParams = view.layoutParams
        layoutParams?.apply {
            this.width = width
            view.layoutParams = this
        }
    }

    @ReactProp(name = "height")
    fun setHeight(view: HorizontalColumnChartView, height: Int) {
        val layoutParams = view.layoutParams
        layoutParams?.apply {
            this.height = height
            view.layoutParams = this
        }
    }

    @ReactProp(name = "data")
    fun setData(view: HorizontalColumnChartView, data: String) {
        // When decoding yields null, the chart is left unchanged and keeps its current headers and
        // rows.
        val dataWrapper = data.safelyFromJsonType<ChartDataWrapper>()
        if (dataWrapper != null) {
            view.setData(
                titleLeft = dataWrapper.leftHeader,
                titleRight = dataWrapper.rightHeader,
                data = dataWrapper.data
            )
        }
    }



    /**
     * Shape of the data prop JSON: two header strings and the rows. Every field has a default, so
     * the class has a no-argument constructor.
     */
    data class ChartDataWrapper(
        @SerializedName("leftHeader")
        val leftHeader: String = "",
        @SerializedName("rightHeader")
        val rightHeader: String = "",
        @SerializedName("data")
        val data: List<HorizontalColumnChartView.ItemData> = listOf()
    )
    companion object {
        /**
         * Used by both the annotation and getName, so the registered name and the reported name
         * stay the same.
         */
        const val NAME = "HorizontalColumnChart"
    }
}

/*
 * Contract a chart reads from: item count, per-index item and labels, and bar heights.
 */
package app.chart

interface ChartDataSource {
    fun getItemCount(): Int
    fun getItem(chartIndex: Int): ChartItemData?
    fun getDateLabel(chartIndex: Int): String?
    fun getOrderLabel(chartIndex: Int): String?
    fun getAmountLabel(chartIndex: Int, withUnit: Boolean): String?
    fun getBarRatios(): List<Float>?
}

/*
 * Holds the views of one chart slot, looked up once from its root view: two marker baselines, a
 * y-axis value text and bar image, and x-axis info text.
 */
package app.chart

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.dalveren.foody.driver.id.R

class ChartViewHolder(val rootView: View) {
    val midMarkerBaseline: View = rootView.findViewById(R.id.v_mid_marker_baseline)
    val rightMarkerBaseline: View = rootView.findViewById(R.id.v_right_marker_baseline)
    val yAxisValue: TextView = rootView.findViewById(R.id.tv_y_axis_value)
    val yAxisRect: ImageView = rootView.findViewById(R.id.iv_y_axis_rect)
    val xAxisInfo: TextView = rootView.findViewById(R.id.tv_x_axis_info)
}

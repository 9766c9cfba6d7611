package app.order.ui

import android.util.TypedValue
import android.widget.TextView
import androidx.annotation.ColorRes
import com.dalveren.foody.driver.id.R

/**
 * Styles an order's tag label (order cards, chat header): its text colour, size, typeface style
 * and padding, and for the food and SPX tags also its background and text.
 */
object OrderTagStyler {

    /**
     * style is a Typeface style (1 is bold).
     */
    fun applyTagStyle(view: TextView, @ColorRes colorRes: Int, style: Int) {
        view.setTextColor(view.resources.getColor(colorRes))
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f)
        view.setTypeface(view.typeface, style)
        val padding = view.resources.getDimensionPixelOffset(R.dimen.label_horizontal_padding)
        view.setPadding(padding, 0, padding, 0)
    }

    fun applyFoodTag(view: TextView, text: String) {
        applyTag(view, text, R.drawable.bg_order_label_info_inst_prep, R.color.orange)
    }

    fun applySpxEcoTag(view: TextView, text: String) {
        applyTag(view, text, R.drawable.bg_order_label_info, R.color.black_65)
    }

    fun applySpxInstantTag(view: TextView, text: String) {
        applyTag(view, text, R.drawable.bg_order_label_info_pay_to, R.color.brand)
    }

    fun applySpxSamedayTag(view: TextView, text: String) {
        applyTag(view, text, R.drawable.bg_order_label_info_parking_fee, R.color.orange)
    }

    private fun applyTag(view: TextView, text: String, backgroundRes: Int, @ColorRes colorRes: Int) {
        view.setBackgroundResource(backgroundRes)
        view.text = text
        applyTagStyle(view, colorRes, 1)
    }
}

/*
 * Extension functions that style a RobotoTextView as an order-type tag. Each variant sets the
 * shared label background, its own left icon with 4dp padding and the text. It then passes its
 * colour to applyTagStyle for the common 12sp bold look.
 */
package app.order.ui

import android.graphics.Typeface
import com.dalveren.android.base.roboto.widget.RobotoTextView
import com.dalveren.android.foody.kit.ui.DisplayHelper
import com.dalveren.foody.driver.id.R

fun RobotoTextView.applyFoodTag(txt: String) {
    this.setBackgroundResource(R.drawable.bg_order_label)
    // The zero ids leave the top, right and bottom sides without a drawable, so only the left icon
    // shows.
    this.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_food, 0, 0, 0)
    // dp2px converts 4 dp to pixels for this view's screen density.
    this.compoundDrawablePadding = DisplayHelper.dp2px(context, 4)
    this.text = txt
    this.applyTagStyle(R.color.chat_food_order_tag_bg_color, Typeface.BOLD)
}

fun RobotoTextView.applySpxEcoTag(txt: String) {
    this.setBackgroundResource(R.drawable.bg_order_label)
    this.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_spx_eco, 0, 0, 0)
    this.compoundDrawablePadding = DisplayHelper.dp2px(context, 4)
    this.text = txt
    this.applyTagStyle(R.color.chat_spx_shopee_order_tag_bg_color, Typeface.BOLD)
}

fun RobotoTextView.applySpxInstantTag(txt: String) {
    this.setBackgroundResource(R.drawable.bg_order_label)
    this.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_spx_c2c, 0, 0, 0)
    this.compoundDrawablePadding = DisplayHelper.dp2px(context, 4)
    this.text = txt
    this.applyTagStyle(R.color.chat_spx_instant_order_tag_bg_color, Typeface.BOLD)
}

fun RobotoTextView.applySpxSamedayTag(txt: String) {
    this.setBackgroundResource(R.drawable.bg_order_label)
    this.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_spx_sameday, 0, 0, 0)
    this.compoundDrawablePadding = DisplayHelper.dp2px(context, 4)
    this.text = txt
    this.applyTagStyle(R.color.chat_spx_sameday_order_tag_bg_color, Typeface.BOLD)
}

/**
 * color is a colour resource id resolved through resources.getColor, not a colour value;
 * robotoTypeface takes a Typeface style constant such as Typeface.BOLD.
 */
fun RobotoTextView.applyTagStyle(color: Int, robotoTypeface: Int) {
    this.setTextColor(this.resources.getColor(color))
    this.applyTypefaceStyle(robotoTypeface)
    // The float overload of setTextSize takes scaled pixels, so the tag follows the user's font
    // scale.
    this.setTextSize(12f)
    this.setLineHeight(DisplayHelper.dp2px(this.context, 14))
}

/*
 * Builds styled RobotoTextView order labels for a FlexboxLayout. A caller picks a label with
 * setLabelInfo, which stores a styling lambda in extraInit. It then calls build, which creates a
 * fresh view, gives it wrap-content flexbox layout params through initBuilder and then runs the
 * stored lambda on it. The private apply helpers each set a background drawable, a text and a tag
 * style. Food and SPX labels are styled instead by extension functions imported from app.order.ui.
 */
package com.dalveren.foody.driver.order

import android.content.Context
import android.view.ViewGroup
import app.order.ui.applyFoodTag
import app.order.ui.applySpxEcoTag
import app.order.ui.applySpxInstantTag
import app.order.ui.applySpxSamedayTag
import app.order.ui.applyTagStyle
import com.google.android.flexbox.FlexboxLayout
import com.dalveren.android.base.roboto.widget.RobotoTextView
import com.dalveren.foody.driver.global.currency.CurrencyUtils
import com.dalveren.foody.driver.id.R

class OrderLabelBuilder(val context: Context) {

    /**
     * Runs first on every built view, so the flexbox layout params are in place before any label
     * styling touches the view.
     */
    private var initBuilder: (RobotoTextView.() -> Unit) = {
        layoutParams = FlexboxLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
    }

    /**
     * Holds the styling for at most one label. When it is null, build returns a view that has only
     * the layout params.
     */
    private var extraInit: (RobotoTextView.() -> Unit)? = null

    fun build(): RobotoTextView {
        val robotoText = RobotoTextView(context)
        initBuilder(robotoText)
        extraInit?.invoke(robotoText)
        return robotoText
    }


    private fun applyInfo(v: RobotoTextView, txt: String) {
        v.apply {
            setBackgroundResource(R.drawable.bg_order_label_info)
            text = txt
            applyTagStyle(R.color.black_65, 1)
        }
    }

    private fun applyHub(v: RobotoTextView) {
        v.apply {
            setBackgroundResource(R.drawable.bg_order_label_info_inst_prep)
            text = v.resources.getString(R.string.hub)
            applyTagStyle(R.color.orange, 1)
        }
    }

    private fun applyFastFlow(v: RobotoTextView) {
        v.apply {
            setBackgroundResource(R.drawable.bg_order_label_info_inst_prep)
            text = v.resources.getString(R.string.fast_flow)
            applyTagStyle(R.color.orange, 1)
        }
    }

    private fun applyParkingFee(v: RobotoTextView) {
        v.apply {
            setBackgroundResource(R.drawable.bg_order_label_info_parking_fee)
            text = v.resources.getString(R.string.parking_fee_inclusive)
            applyTagStyle(R.color.orange, 1)
        }
    }

    /**
     * The price string must parse as a float, because toFloat throws otherwise. For example,
     * "12.5" gives the pay_to background and the brand color, while "0" or "-1" give pay_to_0 and
     * transparent_66. The text is the prepaid string, a space and the formatted amount.
     */
    private fun applyPrepaid(v: RobotoTextView, price: String) {
        v.apply {
            val color: Int = if (price.toFloat() > 0) {
                setBackgroundResource(R.drawable.bg_order_label_info_pay_to)
                R.color.brand
            } else {
                setBackgroundResource(R.drawable.bg_order_label_info_pay_to_0)
                R.color.transparent_66
            }
            val amount = CurrencyUtils.formatPrice(price, true)
            text = v.resources.getString(R.string.prepaid) + " " + amount
            applyTagStyle(color, 1)
        }
    }

    private fun applyType(v: RobotoTextView, type: String) {
        v.apply {
            setBackgroundResource(R.drawable.bg_order_label_info)
            text = type
            applyTagStyle(R.color.black_65, 1)
        }
    }

    /**
     * Each call replaces any earlier choice, so only the last call before build takes effect.
     * build runs the lambda later with the new view as receiver, and label.second is read at that
     * point. Code 3, codes above 10 and negative codes leave extraInit null.
     */
    fun setLabelInfo(label: Pair<Int, String>): OrderLabelBuilder = apply {
        extraInit = when (label.first) {
            //food order tag
            0 -> {
                {
                    applyFoodTag(label.second)
                }
            }

            1 -> {
                {
                    applyType(this, label.second)
                }
            }

            2 -> {
                {
                    applyInfo(this, label.second)
                }
            }

            4 -> {
                {
                    applyFastFlow(this)
                }
            }

            5 -> {
                {
                    applyPrepaid(this, label.second)
                }
            }

            6 -> {
                {
                    applySpxEcoTag(label.second)
                }
            }

            7 -> {
                {
                    applySpxInstantTag(label.second)
                }
            }

            8 -> {
                {
                    applyParkingFee(this)
                }
            }

            9 -> {
                {
                    applyHub(this)
                }
            }

            10 -> {
                {
                    applySpxSamedayTag(label.second)
                }
            }

            else -> null
        }
    }
}

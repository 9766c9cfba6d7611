/*
 * Inflates a fixed action bar layout into this RelativeLayout, looks up its child views, then
 * gives them one of four preset looks. The look comes from the apbStyle XML attribute, and falls
 * back to style 0 when the view is built without attributes. applyStyle sets the container
 * background, shows either the up icon or the action text, and sets the title colour and divider
 * visibility. setListener sends taps on both the up icon and the action text to one callback. The
 * child views must be looked up before applyStyle runs, because it writes straight to those
 * lateinit fields.
 */
package com.renreren.sdk.v2.activity.view

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.dalveren.foody.driver.id.R

/**
 * Custom Action Bar for the SDK with an up button, a title and an action text
 * Custom XML attributes :
 * apbStyle : changes the appearance of the Action Bar with predefined styles (0 to 3)
 */
class RenreRenActionBar @JvmOverloads constructor(
        context: Context,
        attributeSet: AttributeSet? = null,
        defStyleAttr: Int = 0
) : RelativeLayout(context, attributeSet, defStyleAttr) {

    /**
     * These are assigned only in initViews, which runs from init, so every later method sees them
     * set.
     */
    private lateinit var actionBarContainer: View
    private lateinit var ivUpBtn: ImageView
    private lateinit var tvAction: TextView
    private lateinit var tvTitle: TextView
    private lateinit var divider: View

    init {
        initViews(context, attributeSet)
    }

    private fun initViews(context: Context, attributeSet: AttributeSet?) {
        // Attaching the layout to this view is what lets the findViewById calls below find its
        // children.
        View.inflate(context, R.layout.apl_actionbar_layout, this)
        actionBarContainer = findViewById(R.id.actionBarContainer)
        ivUpBtn = findViewById(R.id.ivUpBtn)
        tvTitle = findViewById(R.id.tvTitle)
        tvAction = findViewById(R.id.tvAction)
        divider = findViewById(R.id.divider)

        // Both paths end at style 0 by default: no AttributeSet at all, or an AttributeSet without
        // apbStyle (getInt falls back to 0).
        attributeSet?.let {
            val typedArray = context.obtainStyledAttributes(attributeSet, R.styleable.RenreRenActionBar)
            applyStyle(typedArray.getInt(R.styleable.RenreRenActionBar_apbStyle, 0))
            // The TypedArray is recycled only after the style value has been read and applied.
            typedArray.recycle()
        } ?: applyStyle(0)
    }

    // Unknown style values leave the current appearance unchanged
    private fun applyStyle(style: Int) {
        when (style) {
            // Styles 1 and 3 show the up icon and set its image; styles 0 and 2 hide it and leave
            // its image as it was.
            1 -> {
                actionBarContainer.setBackgroundColor(Color.TRANSPARENT)
                ivUpBtn.visibility = View.VISIBLE
                ivUpBtn.setImageResource(R.drawable.apl_back_icon)
                tvAction.visibility = View.GONE
                tvTitle.setTextColor(ContextCompat.getColor(context, R.color.apl_white))
                divider.visibility = View.GONE
            }

            2 -> {
                actionBarContainer.setBackgroundColor(Color.TRANSPARENT)
                ivUpBtn.visibility = View.GONE
                tvAction.visibility = View.VISIBLE
                // A colour state list, not a single colour, lets the action text colour follow the
                // view's state, such as pressed.
                tvAction.setTextColor(ContextCompat.getColorStateList(context, R.color.apl_action_bar_action_text_color))
                tvTitle.setTextColor(ContextCompat.getColor(context, R.color.apl_white))
                divider.visibility = View.GONE
            }

            3 -> {
                actionBarContainer.setBackgroundColor(ContextCompat.getColor(context, R.color.apl_action_bar_background))
                ivUpBtn.visibility = View.VISIBLE
                ivUpBtn.setImageResource(R.drawable.apl_close_button_light)
                tvAction.visibility = View.GONE
                tvTitle.setTextColor(ContextCompat.getColor(context, R.color.apl_action_bar_title_text_dark))
                divider.visibility = View.VISIBLE
            }

            // The default style sets no action text colour, so the colour from the inflated layout
            // stays.
            0 -> {
                actionBarContainer.setBackgroundColor(ContextCompat.getColor(context, R.color.apl_action_bar_background))
                ivUpBtn.visibility = View.GONE
                tvAction.visibility = View.VISIBLE
                tvTitle.setTextColor(ContextCompat.getColor(context, R.color.apl_action_bar_title_text_dark))
                divider.visibility = View.VISIBLE
            }
        }
    }

    /**
     * Calling this again replaces both click listeners; passing null leaves taps attached but
     * doing nothing.
     */
    fun setListener(listener: OnActionListener?) {
        tvAction.setOnClickListener { listener?.onAction() }
        ivUpBtn.setOnClickListener { listener?.onAction() }
    }

    interface OnActionListener {
        fun onAction()
    }
}

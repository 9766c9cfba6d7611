/*
 * Draws one filled circle centred in the view. Its radius and colour are read once from the
 * BadgeView styled attributes when the view is built, and the radius does not follow the view's
 * size.
 */
package com.dalveren.foody.driver.widgets

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import appstate.AppContextHolder
import com.dalveren.android.foody.kit.ui.DisplayHelper
import com.dalveren.foody.driver.id.R
class BadgeView(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : View(context, attrs, defStyleAttr) {

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)

    private var radius = 0f

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    init {
        initAttributes(attrs)
    }

    fun initAttributes(attrs: AttributeSet?) {
        val typeArray = context.obtainStyledAttributes(attrs, R.styleable.BadgeView)
        // Attribute index 1 holds the radius. When it is unset, the radius is 4 dp, converted
        // through DisplayHelper with the application context rather than this view's context.
        radius = typeArray.getDimension(
            1,
            DisplayHelper.dpToPixel(AppContextHolder.getContext(), 4).toFloat()
        )
        // Attribute index 0 holds the fill colour, and it falls back to the red colour resource.
        paint.color = typeArray.getColor(0, resources.getColor(R.color.red))
        typeArray.recycle()
    }

    override fun onDraw(canvas: Canvas?) {
        // Halving with integers puts the centre on whole pixels, so a view 9 px wide centres at x
        // 4.
        canvas?.drawCircle((width / 2).toFloat(), (height / 2).toFloat(), radius, paint)
    }
}

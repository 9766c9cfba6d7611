/*
 * Does the same job as the LinearLayout variant, for RelativeLayout. XML-inflated children get
 * ScaleLayoutParams that carry a ScaleAttrSet built from their attributes. In onMeasure the helper
 * applies them before RelativeLayout measures, except in the editor preview.
 */
package com.dalveren.dalnezo.common.scalelayout.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.RelativeLayout
import app.scalelayout.ScaleAttrSet
import scalelayout.ScaleAttrsProvider
import app.scalelayout.ScaleLayoutHelper

class ScaleRelativeLayout: RelativeLayout {
    private val scaleHelper = ScaleLayoutHelper(this)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int)
            : super(context, attrs, defStyleAttr)

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Scaling is skipped in the layout editor preview
        if (!isInEditMode) {
            // The helper runs before super.onMeasure, so RelativeLayout measures with whatever it
            // has changed.
            scaleHelper.applyScaleAttrs()
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
    }

    override fun generateLayoutParams(attrs: AttributeSet?): LayoutParams {
        // Only params inflated from XML go through here, so only children declared in XML carry a
        // ScaleAttrSet.
        return ScaleLayoutParams(context, attrs)
    }

    class ScaleLayoutParams : RelativeLayout.LayoutParams, ScaleAttrsProvider {
        private val scaleParams: ScaleAttrSet

        constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
            scaleParams = ScaleLayoutHelper.create(context, attrs)
        }

        override fun getScaleAttrs(): ScaleAttrSet {
            return scaleParams
        }
    }
}

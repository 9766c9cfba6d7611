/*
 * Draws rows of horizontal stacked bars on a Canvas under an optional pair of left and right
 * titles. Each row can have a left label, weighted colour segments and a right label. setData
 * builds the title layouts, keeps the rows, measures the widest labels and reports the total
 * content height to React Native as view-local data. onDraw lays everything out from those cached
 * sizes, so only the white background shows until setData has run. Each ItemData lazily builds and
 * caches its own label layouts and colour drawables.
 */
package com.dalveren.foody.driver.widgets.chart

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.text.StaticLayout
import android.text.TextPaint
import android.view.View
import android.view.ViewGroup
import app.logging2.LogManager
import com.facebook.react.bridge.ReactContext
import com.facebook.react.uimanager.UIManagerModule
import com.dalveren.android.base.roboto.RobotoFontConfig
import com.dalveren.android.foody.kit.ui.DisplayHelper
import font.BenefitConfig
import income.chart.TextLayoutUtils
import com.google.gson.JsonObject
import com.google.gson.annotations.SerializedName

class HorizontalColumnChartView(context: Context) : View(context) {
    companion object {
        /**
         * Key under which setData publishes the computed content height in the JSON passed to
         * setViewLocalData.
         */
        const val KEY_COLUMN_HEIGHT = "column_height_key"
    }

    /**
     * Thickness of every bar row in pixels. Rows keep this height whatever the label height.
     */
    private var barHeight = DisplayHelper.dpToPx(context, 14)
    private var itemSpacing = 0
    private var labelGap = 0
    private var textSize = 0

    private val textColor = 0xFF3C3C3C.toInt()
    private val textPaint: TextPaint = TextPaint(Paint.ANTI_ALIAS_FLAG)

    private var titleHeight = 0
    private var items: MutableList<ItemData> = mutableListOf()

    private var leftTitleLayout: StaticLayout? = null
    private var rightTitleLayout: StaticLayout? = null

    private var leftLabelWidth = 0
    private var rightLabelWidth = 0

    init {
        init()
    }

    private fun init() {
        itemSpacing = resources.getDimensionPixelSize(com.dalveren.foody.driver.id.R.dimen.fd_margin_common)
        labelGap = resources.getDimensionPixelSize(com.dalveren.foody.driver.id.R.dimen.fd_margin_common)
        textSize = resources.getDimensionPixelSize(com.dalveren.foody.driver.id.R.dimen.fd_text_size_dp_normal_x)

        textPaint.color = textColor
        // Text size follows the app font scale, so the label widths and title height measured in
        // setData grow with it.
        textPaint.textSize = textSize * RobotoFontConfig.getFontScale().value
        textPaint.typeface = BenefitConfig.getTypeface(context, 1)

        layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)

        setBackgroundColor(Color.WHITE)

        // Only top and bottom padding are set, so labels and titles reach the horizontal edges of
        // the view.
        setPadding(
            0,
            resources.getDimensionPixelSize(com.dalveren.foody.driver.id.R.dimen.fd_margin_common_large),
            0,
            resources.getDimensionPixelSize(com.dalveren.foody.driver.id.R.dimen.fd_margin_common_large)
        )
    }

    fun setData(
        titleLeft: String?,
        titleRight: String?,
        data: List<ItemData>
    ) {
        // titleHeight ends as the taller of the two titles, or 0 when both are missing. It decides
        // whether a title band plus one itemSpacing is reserved above the rows.
        if (!titleLeft.isNullOrEmpty()) {
            val layout = TextLayoutUtils.buildLayout(titleLeft, textPaint)
            titleHeight = layout.height
            leftTitleLayout = layout
        } else {
            leftTitleLayout = null
            titleHeight = 0
        }
        if (!titleRight.isNullOrEmpty()) {
            val layout = TextLayoutUtils.buildLayout(titleRight, textPaint)
            if (layout.height > titleHeight) {
                titleHeight = layout.height
            }
            rightTitleLayout = layout
        } else {
            rightTitleLayout = null
        }

        // The list is copied, but the ItemData objects are shared, so the zero-weight patch below
        // writes into the caller's weight arrays.
        items = data.toMutableList()
        // A row whose weights are all zero still gets a minimal first segment
        items.forEach { item ->
            if (item.weights.isNotEmpty() && item.weights.all { it == 0.0 }) {
                // A weight of 0.01 of the chart width keeps a visible stub in the first colour. An
                // empty weights array is left untouched.
                item.weights[0] = 0.01
            }
        }
        // Resetting before measuring lets shorter labels in new data shrink the label columns.
        // Each column ends as its widest label, or 0 when no row has one.
        rightLabelWidth = 0
        leftLabelWidth = 0
        items.forEach { item ->
            val leftWidth = TextLayoutUtils.measureMaxLineWidth(item.getLeftLayout(textPaint)).toInt()
            if (leftWidth > leftLabelWidth) {
                leftLabelWidth = leftWidth
            }
            val rightWidth = TextLayoutUtils.measureMaxLineWidth(item.getRightLayout(textPaint)).toInt()
            if (rightWidth > rightLabelWidth) {
                rightLabelWidth = rightWidth
            }
        }

        // Report the content height to React Native
        val reactContext = this.context as? ReactContext
        // Only a ReactContext with a UIManagerModule gets the height report and the invalidate
        // call. Otherwise the new data appears at the next redraw.
        reactContext?.getNativeModule(UIManagerModule::class.java)?.let { uiManager ->
            val newHeight = (if (titleHeight > 0) titleHeight +
                itemSpacing else 0) + (if (data.isEmpty()) paddingTop else data.size * barHeight + (data.size - 1) * itemSpacing + paddingTop) + paddingBottom
            // Example: titleHeight 40, itemSpacing 16, barHeight 42, three rows and 24 px padding
            // give (40 + 16) + (3 * 42 + 2 * 16 + 24) + 24 = 262. With no rows, only the title
            // band and both paddings remain.
            uiManager.setViewLocalData(id, JsonObject().apply {
                addProperty(KEY_COLUMN_HEIGHT, newHeight)
            })
            invalidate()
        }
    }

    override fun onDraw(canvas: Canvas) {
        val paddingLeft = paddingLeft
        val paddingTop = paddingTop
        val paddingRight = paddingRight

        val usableWidth = width - paddingLeft - paddingRight
        // A label column and its gap are removed only when that column has width. Example: width
        // 1000, labels 200 and 150 and labelGap 16 leave 1000 - 200 - 150 - 32 = 618 px for bars.
        val chartWidth = usableWidth - leftLabelWidth - rightLabelWidth -
            (if (leftLabelWidth > 0) labelGap else 0) - (if (rightLabelWidth > 0) labelGap else 0)
        var currentY = paddingTop

        leftTitleLayout?.let {
            canvas.save()
            canvas.translate(paddingLeft.toFloat(), currentY.toFloat())
            it.draw(canvas)
            canvas.restore()
        }

        rightTitleLayout?.let {
            canvas.save()
            // The right title is aligned by its own widest line, not by rightLabelWidth.
            canvas.translate(
                (width - paddingRight - TextLayoutUtils.measureMaxLineWidth(it)).toFloat(),
                currentY.toFloat()
            )
            it.draw(canvas)
            canvas.restore()
        }
        currentY += if (titleHeight > 0) (titleHeight + itemSpacing) else 0

        items.forEach { item ->
            val leftLayout = item.getLeftLayout(textPaint)
            if (leftLayout != null) {
                canvas.save()
                // Centres the label vertically on the bar. A label taller than barHeight spills
                // above and below the row.
                canvas.translate(
                    paddingLeft.toFloat(),
                    currentY + barHeight / 2f - leftLayout.height / 2f
                )
                leftLayout.draw(canvas)
                canvas.restore()
            }

            // Segments start after the left label column, plus its gap when that column is
            // present.
            var barStartX = paddingLeft + leftLabelWidth + if (leftLabelWidth > 0) labelGap else 0

            item.weights.forEachIndexed { index, weight ->
                val itemWidth = (chartWidth * weight).toInt()
                // Each weight is a fraction of chartWidth: at 618 px, weights 0.5 and 0.25 give
                // 309 and 154 px, and the rest of the row stays blank. The drawable is looked up
                // by the weight's index, so a row needs at least as many colours as weights.
                val drawable = item.getDrawables()[index]
                val right = barStartX + itemWidth
                drawable.setBounds(barStartX, currentY, right, currentY + barHeight)
                drawable.draw(canvas)
                barStartX += itemWidth
            }

            val rightLayout = item.getRightLayout(textPaint)
            if (rightLayout != null) {
                canvas.save()
                canvas.translate(
                    (width - paddingRight - TextLayoutUtils.measureMaxLineWidth(rightLayout)).toFloat(),
                    currentY + barHeight / 2f - rightLayout.height / 2f
                )
                rightLayout.draw(canvas)
                canvas.restore()
            }

            currentY += barHeight + itemSpacing
        }
    }


    /**
     * One bar row, whose fields are filled from JSON through the Gson SerializedName keys. weights
     * and colors are lateinit, so reading a row that lacks either one throws.
     */
    class ItemData {
        @SerializedName("leftLabel")
        private var leftLabel: String? = null

        @SerializedName("rightLabel")
        private var rightLabel: String? = null

        @SerializedName("weights")
        lateinit var weights: DoubleArray

        @SerializedName("colors")
        private lateinit var colors: List<String>

        private var leftLayout: StaticLayout? = null
        private var rightLayout: StaticLayout? = null

        private var drawables: List<Drawable>? = null

        /**
         * The drawables are built once from colors and then reused, so later changes to colors are
         * not seen. A colour string that Color.parseColor rejects becomes a black segment.
         */
        fun getDrawables(): List<Drawable> {
            if (drawables != null)
                return drawables!!
            val drawables: MutableList<Drawable> = ArrayList(colors.size)

            colors.forEach { color ->
                val drawable = try {
                    ColorDrawable(Color.parseColor(color))
                } catch (e: Exception) {
                    LogManager.logVerbose("HorizontalColumnChartView") { e.message.toString() }
                    ColorDrawable(Color.BLACK)
                }
                drawables.add(drawable)
            }
            this.drawables = drawables
            return drawables
        }

        /**
         * The layout is built on the first call with a non-empty label and then cached, so paints
         * passed on later calls are ignored. A null or empty label returns null and takes no
         * column width.
         */
        fun getLeftLayout(textPaint: TextPaint): StaticLayout? {
            if (leftLayout == null && !leftLabel.isNullOrEmpty()) {
                leftLayout = TextLayoutUtils.buildLayout(
                    leftLabel!!,
                    textPaint
                )
            }
            return leftLayout
        }

        fun getRightLayout(textPaint: TextPaint): StaticLayout? {
            if (rightLayout == null && !rightLabel.isNullOrEmpty()) rightLayout =
                TextLayoutUtils.buildLayout(
                    rightLabel!!,
                    textPaint
                )
            return rightLayout
        }
    }
}

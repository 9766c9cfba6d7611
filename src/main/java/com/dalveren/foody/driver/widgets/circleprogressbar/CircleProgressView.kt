/*
 * Draws a circular progress ring: a full background circle in one colour, then a clockwise arc
 * from the top whose sweep is the progress percentage of 360°. The arc switches to the completion
 * colour once the sweep reaches 360°. Layout attributes read at construction set the colours,
 * stroke width, starting progress and an optional animation duration. When a duration is set, the
 * next onDraw starts a ValueAnimator instead of drawing, and each animator frame rewrites
 * sweepAngle and redraws. onMeasure fits a square arc rectangle, inset by the stroke width, into
 * the view.
 */
package com.dalveren.foody.driver.widgets.circleprogressbar

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import com.dalveren.foody.driver.id.R

class CircleProgressView : View {

    private var viewHeight = 0
    private var viewWidth = 0
    private var sweepAngle = 0f
    private val paint = Paint()
    private var progress = 0
    /**
     * Used both as the paint's stroke width and as the inset of arcBounds in onMeasure.
     */
    private var strokeWidth = resources.getDimension(R.dimen.circle_progress_view_stroke_width)
    private var arcBounds = RectF()
    private var normalColor = resources.getColor(R.color.circle_progress_view_normal_color)
    private var progressColor = resources.getColor(R.color.circle_progress_view_progress_color)
    private var completeColor = resources.getColor(R.color.circle_progress_view_complete_color)
    private var animationDuration = 0
    private var hasAnimation = false

    /**
     * Built on first access, so its end value is the sweepAngle at that moment; later starts
     * replay the same 0-to-end range even if progress has changed since.
     */
    private val progressAnimator by lazy {
        ValueAnimator.ofFloat(0f, sweepAngle)?.apply {
            addUpdateListener {
                // Every frame writes sweepAngle, so when the animation finishes the drawn sweep
                // rests at the animator's end value.
                sweepAngle = it.animatedValue as Float
                invalidate()
            }
        }
    }

    /**
     * Indices refer to entries of R.styleable.circleProgressView. A missing entry keeps the default
     * already held by the field.
     */
    private fun readAttributes(attrs: AttributeSet, defStyle: Int) {
        // Sets the paint up with the field defaults first; the stroke width is applied again below
        // once the attribute has been read.
        initPaint()
        val value = context.obtainStyledAttributes(attrs, R.styleable.circleProgressView, defStyle, 0)
        strokeWidth = value.getDimension(5, strokeWidth)
        paint.strokeWidth = strokeWidth
        normalColor = value.getColor(1, normalColor)
        progressColor = value.getColor(3, progressColor)
        completeColor = value.getColor(2, completeColor)
        progress = value.getInt(4, progress)
        // Percentage to degrees, e.g. progress 25 gives 25 * 360 / 100 = 90°.
        sweepAngle = progress.toFloat() * 360.0f / 100.0f
        animationDuration = value.getInt(0, animationDuration)
        // A non-zero duration arms the animation, so the first onDraw starts it.
        hasAnimation = animationDuration != 0
        value.recycle()
    }

    /**
     * The only constructor, so the view is created from layout XML or with an AttributeSet.
     */
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        readAttributes(attrs, 0)
    }

    private fun initPaint() {
        paint.color = normalColor
        paint.isAntiAlias = true
        paint.style = Paint.Style.STROKE
        paint.strokeWidth = strokeWidth
    }

    private fun animateProgress(duration: Long) {
        progressAnimator?.duration = duration
        progressAnimator?.start()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        progressAnimator?.cancel()
    }

    public override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // The first draw after an animation duration was set only starts the sweep animation
        if (hasAnimation) {
            // Nothing is drawn on this pass; the animator's update listener invalidates for each
            // frame that follows.
            animateProgress(animationDuration.toLong())
            hasAnimation = false
        } else {
            paint.color = normalColor
            // The background ring is a full 360° circle starting at 270°, the top of the circle.
            canvas.drawArc(arcBounds, 270.0f, 360.0f, false, paint)
            // Exactly 360 only for progress 100 (100 * 360 / 100), or when an animation toward
            // that value ends.
            if (sweepAngle == 360.0f) {
                paint.color = completeColor
            } else {
                paint.color = progressColor
            }
            paint.strokeCap = Paint.Cap.ROUND
            canvas.drawArc(arcBounds, 270.0f, sweepAngle, false, paint)
        }
    }

    override fun onMeasure(
        widthMeasureSpec: Int,
        heightMeasureSpec: Int
    ) {
        // Uses the spec sizes whatever their mode, so the arc follows the size offered by the
        // parent.
        viewHeight = MeasureSpec.getSize(heightMeasureSpec)
        viewWidth = MeasureSpec.getSize(widthMeasureSpec)
        // Keep the arc square and centred along the longer side
        if (viewHeight > viewWidth) {
            // The taller case centres the square vertically, e.g. width 200, height 300, stroke 10
            // gives (10, 150-100+10=60, 190, 150+100-10=240).
            arcBounds.set(
                strokeWidth,
                (viewHeight / 2 - viewWidth / 2).toFloat() + strokeWidth,
                viewWidth - strokeWidth,
                (viewHeight / 2 + viewWidth / 2).toFloat() - strokeWidth
            )
        } else if (viewWidth > viewHeight) {
            arcBounds.set(
                (viewWidth / 2 - viewHeight / 2).toFloat() + strokeWidth,
                strokeWidth,
                (viewWidth / 2 + viewHeight / 2).toFloat() - strokeWidth,
                viewHeight - strokeWidth
            )
        } else {
            arcBounds.set(
                strokeWidth,
                strokeWidth,
                viewWidth - strokeWidth,
                viewHeight - strokeWidth
            )
        }
        // The measured size itself comes from the default View measurement; only arcBounds is
        // computed here.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
    }

    /**
     * Only stores the value and arms the animation; nothing redraws until the view is next drawn.
     */
    fun setAnimationDuration(animationDuration: Int) {
        hasAnimation = animationDuration != 0
        this.animationDuration = animationDuration
    }

    fun setProgress(progress: Int) {
        // Values outside 0..100 are ignored and leave the current progress unchanged.
        if (progress < 0 || progress.toFloat() > 100.0f) {
            return
        }
        this.progress = progress
        sweepAngle = progress.toFloat() * 360.0f / 100.0f
        // postInvalidate lets this be called off the UI thread.
        postInvalidate()
    }

    /**
     * These colour setters only store the value, so the change appears at the next draw.
     */
    fun setCircleLineBackColor(color: Int) {
        normalColor = color
    }

    fun setCircleLineCompleteColor(color: Int) {
        completeColor = color
    }

    fun setCircleLineFrontColor(color: Int) {
        progressColor = color
    }

    /**
     * arcBounds keeps its old inset until the next onMeasure.
     */
    fun setStrokeWidth(strokeWidth: Float) {
        this.strokeWidth = strokeWidth
        paint.strokeWidth = strokeWidth
    }

    companion object
}

/*
 * Marks the day equal to currentDay with a ring in the brand colour. The decorator picks only that
 * day and attaches one CurrentDayRingSpan, which builds its stroke paint once from the context's
 * resources and draws an unfilled circle behind the day's text.
 */
package app.datepicker

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.text.style.LineBackgroundSpan
import com.prolificinteractive.materialcalendarview.CalendarDay
import com.prolificinteractive.materialcalendarview.DayViewDecorator
import com.prolificinteractive.materialcalendarview.DayViewFacade
import com.dalveren.android.foody.kit.ui.DisplayHelper
import com.dalveren.foody.driver.id.R

class CurrentDayDecorator(val context: Context, val currentDay: CalendarDay) : DayViewDecorator {
    override fun shouldDecorate(day: CalendarDay): Boolean {
        // Uses CalendarDay equality, so at most one day in the calendar matches.
        return day == currentDay
    }

    override fun decorate(view: DayViewFacade) {
        view.addSpan(CurrentDayRingSpan())
    }

    inner class CurrentDayRingSpan: LineBackgroundSpan {
        private val paint: Paint = Paint()

        /**
         * The paint is set up once per span instance and reused on every draw, not rebuilt per
         * frame.
         */
        init {
            paint.isAntiAlias = true
            paint.style = Paint.Style.STROKE
            paint.color = context.resources.getColor(R.color.brand)
            paint.strokeWidth = context.resources.getDimension(R.dimen.current_day_ring_width)
        }

        override fun drawBackground(c: Canvas, p: Paint, left: Int, right: Int, top: Int, baseline: Int, bottom: Int, text: CharSequence, start: Int, end: Int, lnum: Int) {
            // Ring centred in the cell, drawn slightly inside its edge
            val radius = (right - left) / 2f
            // Half the cell height, used as the circle's y centre, while radius doubles as the x
            // centre.
            val scaleRatio = (bottom - top) / 2f
            // Example: a cell 100 px wide and 80 px tall gives a centre of (50, 40) and a radius
            // of 50 px minus 2 dp.
            c.drawCircle(radius, scaleRatio, radius - DisplayHelper.dpToPx(context, 2), paint)
        }
    }
}

/*
 * Applies one typeface to every day in the calendar. The int id is resolved to a Typeface once, at
 * construction, through BenefitConfig, and each decorated day gets a CustomTypefaceSpan that
 * carries it.
 */
package app.datepicker

import android.content.Context
import android.graphics.Typeface
import com.prolificinteractive.materialcalendarview.CalendarDay
import com.prolificinteractive.materialcalendarview.DayViewDecorator
import com.prolificinteractive.materialcalendarview.DayViewFacade
import font.BenefitConfig

class TypefaceDecorator(context: Context, typeface: Int): DayViewDecorator {
    var typeface: Typeface = BenefitConfig.getTypeface(context, typeface)

    override fun shouldDecorate(calendarDay: CalendarDay?): Boolean {
        return true
    }

    override fun decorate(dayViewFacade: DayViewFacade) {
        dayViewFacade.addSpan(CustomTypefaceSpan("", typeface))
    }
}

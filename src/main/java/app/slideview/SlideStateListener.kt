package app.slideview

import com.dalveren.foody.driver.widgets.slideview.SlideView

/**
 * Told where a slide settles: back at the start (open) or at the end (closed, the slide is done).
 */
interface SlideStateListener {
    fun onSlideOpen(slideView: SlideView)

    fun onSlideClose(slideView: SlideView)
}

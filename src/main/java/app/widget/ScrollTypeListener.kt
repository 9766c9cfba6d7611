package app.widget

import com.dalveren.foody.driver.im.helper.ScrollType

/**
 * Receives the ScrollType that ChatScrollListener computes on each scroll with movement.
 */
interface ScrollTypeListener {
    fun onScrollTypeChanged(state: ScrollType)
}

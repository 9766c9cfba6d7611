/*
 * Relays each ViewPager page-change callback to every held listener, in list order: first those
 * passed to the constructor, then those added later.
 */
package pager.listeners

import androidx.viewpager.widget.ViewPager.OnPageChangeListener

class CompositePageChangeListener(vararg listener: OnPageChangeListener) : OnPageChangeListener {
    /**
     * The vararg listeners are copied as given, so duplicates passed here are kept and each would
     * be called once per copy.
     */
    private val listeners: MutableList<OnPageChangeListener> = listener.toMutableList()

    fun addListener(listener: OnPageChangeListener) {
        // Uses equals, so a listener already present is not added again and is not called twice
        // for one event.
        if (listeners.contains(listener)) return
        listeners.add(listener)
    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
        for (listener in listeners) {
            listener.onPageScrolled(
                position, positionOffset, positionOffsetPixels
            )
        }
    }

    override fun onPageSelected(position: Int) {
        for (listener in listeners) listener.onPageSelected(position)
    }

    override fun onPageScrollStateChanged(state: Int) {
        for (listener in listeners) listener.onPageScrollStateChanged(state)
    }
}

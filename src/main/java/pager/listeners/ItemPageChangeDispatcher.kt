/*
 * Turns each ViewPager page event into per-item calls: for every view in the sparse array it runs
 * a fixed pair of ItemPageListener animators, passing the view, its key as the item index and the
 * event's values. Views are visited in ascending key order, and for each view the icon animator
 * runs before the alpha transformer.
 */
package pager.listeners

import android.util.SparseArray
import android.view.View
import androidx.viewpager.widget.ViewPager.OnPageChangeListener
import app.ui.transform.AlphaPageTransformer
import com.dalveren.foody.driver.widgets.tieringview.listener.sub.IconAnimator

/**
 * The array is kept by reference, so views added to or removed from it later are picked up on the
 * next event.
 */
class ItemPageChangeDispatcher internal constructor(private val itemViews: SparseArray<View>) :
    OnPageChangeListener {
    private val itemAnimators: List<ItemPageListener>

    init {
        itemAnimators = listOf(
            IconAnimator(),
            AlphaPageTransformer()
        )
    }

    override fun onPageScrollStateChanged(state: Int) {
        for (i in 0 until itemViews.size()) {
            val view = itemViews.valueAt(i)
            // The key, not the loop counter, is the item index: with keys 0 and 2, the second pass
            // gives index 2.
            val index = itemViews.keyAt(i)
            itemAnimators.forEach {
                it.onItemScrollStateChanged(view, index, state)
            }
        }
    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
        for (i in 0 until itemViews.size()) {
            val view = itemViews.valueAt(i)
            val index = itemViews.keyAt(i)
            itemAnimators.forEach {
                // positionOffsetPixels is not forwarded; item listeners get only the page position
                // and fractional offset.
                it.onItemScrolled(view, index, position, positionOffset)
            }

        }
    }

    override fun onPageSelected(position: Int) {
        for (i in 0 until itemViews.size()) {
            val view = itemViews.valueAt(i)
            val index = itemViews.keyAt(i)
            itemAnimators.forEach {
                it.onItemSelected(view, index, position)
            }
        }
    }

}

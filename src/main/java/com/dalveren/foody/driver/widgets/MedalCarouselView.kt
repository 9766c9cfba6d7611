/*
 * Shows a looping, swipeable strip of medal icons loaded from URLs, with the selected icon at full
 * size and opaque and its neighbours shrunk and faded. The adapter exposes five copies of the icon
 * list, and each time scrolling settles the pager jumps back into the middle copy, so swiping
 * seems endless. setIconUrls and setInitPosition must be called before setupCarousel, which reads
 * the URL count, installs the page listener and adapter, and picks the starting page. Scale and
 * alpha are applied to views kept in a position-keyed cache that the adapter and the listener
 * share.
 */
package com.dalveren.foody.driver.widgets

import android.content.Context
import android.util.AttributeSet
import android.util.SparseArray
import android.view.View
import android.view.ViewGroup
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.pellavio.android.image.service.AsyncImageView
import com.pellavio.android.image.service.EnumAsyncImageScaleType
import imaging.ImageLoadCallback
import app.logging2.LogManager

class MedalCarouselView : ViewPager {
    companion object {
        private const val TAG = "MedalCarouselView"
    }

    /**
     * Index into iconUrls of the icon shown first; values at or above the list size wrap by
     * modulo.
     */
    private var initPosition = 0
    private var outerOnPageChangeListener: ViewPager.OnPageChangeListener? = null
    /**
     * Scale of every page that is not the selected one, and the size a page shrinks to as it
     * scrolls away; a value of 1 turns shrinking off.
     */
    private var diffScale = 0.5f
    private var iconUrls: List<String> = ArrayList()
    /**
     * Views are keyed by adapter position, so page i shows icon i % size. Entries are never
     * removed, so a destroyed page that is created again reuses its view without loading the image
     * a second time.
     */
    private val cachedViews = SparseArray<AsyncImageView>()

    constructor(context: Context) : super(context)
    constructor(context: Context, attributeSet: AttributeSet?) : super(context, attributeSet)

    /**
     * Requires a non-empty iconUrls list, because the page count, the wrap-around and the start
     * page all depend on its size; with an empty list the modulo at the end throws
     * ArithmeticException.
     */
    fun setupCarousel() {
        // Equal to the page count, so every page stays attached and keeps its cached scale and
        // alpha.
        offscreenPageLimit = iconUrls.size * 5
        addOnPageChangeListener(object : OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {

                // Once scrolling settles, jump back into the middle copy of the icons so the carousel never runs out of pages
                if (state == SCROLL_STATE_IDLE) {
                    // The middle copy spans pages [2n, 3n-1]. With n = 4, settling on page 12
                    // jumps to 8 + 0 = 8, and settling on page 7 jumps to 8 + 3 = 11, which shows
                    // the same icon, without animation.
                    if (currentItem < iconUrls.size * 2 || currentItem > iconUrls.size * 3 - 1) {
                        setCurrentItem(iconUrls.size * 2 + currentItem % iconUrls.size, false)
                    }
                }

                outerOnPageChangeListener?.onPageScrollStateChanged(state)
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

                LogManager.logError(TAG) { "onPageScrolled: $position $positionOffset $positionOffsetPixels"}

                // Covers every page the pager may keep attached; indices outside the adapter have
                // no cached view, so applyScale ignores them.
                for (i in position - offscreenPageLimit..offscreenPageLimit + position) {

                    val scale = when (i) {
                        // The page scrolling away shrinks while the one coming in grows; with
                        // diffScale 0.5 and offset 0.4 they get scales of 0.8 and 0.7.
                        position -> 1 - (1 - diffScale) * positionOffset
                        position + 1 -> diffScale + (1 - diffScale) * positionOffset
                        else -> diffScale
                    }

                    // Skips results that are not finite, such as those from a non-finite
                    // diffScale.
                    if (!scale.isInfinite() && !scale.isNaN()) {
                        applyScale(i, scale)
                    }
                }

                outerOnPageChangeListener?.onPageScrolled(position, positionOffset, positionOffsetPixels)
            }

            override fun onPageSelected(position: Int) {
                // The selected view is looked up by currentItem, not by the callback position, and
                // is null if that page was never instantiated.
                val currentView = cachedViews[currentItem]
                LogManager.logError(TAG) { "Selected page $currentItem, width: ${currentView?.width} height: ${currentView?.height}" }

                repeat(childCount) { index ->
                    getChildAt(index).let { 
                        // Only image pages other than the selected one are faded; the selected one
                        // is made opaque after the loop.
                        if (it is AsyncImageView && it != currentView) {
                            it.alpha = 0.5f
                        }
                    }
                }

                currentView?.alpha = 1f

                // The outer listener gets the icon index, not the pager page: with four icons,
                // page 10 is reported as 2.
                outerOnPageChangeListener?.onPageSelected(currentItem % iconUrls.size)
            }
        })

        adapter = MedalAdapter()
        // Starts in the middle copy: with four icons and initPosition 6 the pager goes to page 8 +
        // 2 = 10.
        setCurrentItem(iconUrls.size * 2 + initPosition % iconUrls.size)
    }

    private fun applyScale(index: Int, scale: Float) {
        cachedViews[index]?.apply {
            scaleX = scale
            scaleY = scale
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // A negative margin lets the neighbouring pages show beside the selected one
        val pageMargin = MeasureSpec.getSize(widthMeasureSpec)/3

        // A 900 px wide view gets a margin of -600 px, so neighbouring pages overlap by two thirds
        // of the width.
        this.pageMargin = -pageMargin * 2

        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
    }

    fun setDiffScale(scale: Float) {
        diffScale = scale
    }

    fun setIconUrls(tierIconUrls: List<String>) {
        iconUrls = tierIconUrls
    }

    fun setInitPosition(selectedPosition: Int) {
        initPosition = selectedPosition
    }

    fun setOuterOnPageChangeListener(listener: ViewPager.OnPageChangeListener) {
        outerOnPageChangeListener = listener
    }

    inner class MedalAdapter : PagerAdapter() {
        override fun isViewFromObject(view: View, obj: Any): Boolean {
            // instantiateItem returns the page view itself, so an identity check is enough to
            // match them.
            return (view === obj).apply {
                LogManager.logDebug(TAG) { "isViewFromObject() >> $this" }
            }
        }

        override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
            // Only detaches the view; it stays in cachedViews for later reuse.
            container.removeView(obj as View)
        }

        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            val context = container.context

            // A cached view is added back as it is; only a newly built view loads its image and
            // sets its starting alpha.
            return (cachedViews[position] ?: run {
                AsyncImageView(context).apply {
                    layoutParams = ViewPager.LayoutParams()

                    setActualScaleType(EnumAsyncImageScaleType.CENTER_INSIDE)

                    loadUrl(
                        iconUrls[position % iconUrls.size],
                        listener = object : ImageLoadCallback {
                            override fun onLoaded(
                                origWidth: Int,
                                origHeight: Int,
                                adjWidth: Int,
                                adjHeight: Int
                            ) {
                                LogManager.logWarning(TAG) { "Load image success. width: $origWidth, height: $origHeight." }
                            }

                            override fun onFailure(t: Throwable?) {
                                LogManager.logInfo(TAG) { "Load image fail: ${t?.message}"}
                            }
                        }
                    )

                    // Pages built away from the selected one start faded, the same as in
                    // onPageSelected.
                    alpha = if (position == currentItem) 1f else 0.5f
                    cachedViews.put(position, this)
                }
            }).apply {
                container.addView(this)
            }
        }

        override fun getCount(): Int {
            // Five copies of the icon list make the wrap-around possible.
            return iconUrls.size * 5
        }
    }
}

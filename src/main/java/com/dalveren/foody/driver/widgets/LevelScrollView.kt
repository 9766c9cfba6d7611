/*
 * A ViewPager that shows every level item side by side by giving each page only a share of the
 * visible width through a negative page margin. setLevelInfos turns the level data into
 * per-position image URLs and subtitles, hashes that content, and only when the hash changes drops
 * the cached item views and notifies the adapter before selecting the active page. The adapter
 * inflates each item once, keeps it in itemContainer by position and re-adds that same view later,
 * sizing its connecting line from the width remembered in onMeasure. The inner page change
 * listener scales icons and dims texts while scrolling and forwards every event to the optional
 * outer listener. initPager has to be called before the pager has a listener or an adapter.
 */
package com.dalveren.foody.driver.widgets

import android.content.Context
import android.util.AttributeSet
import android.util.SparseArray
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.CallSuper
import androidx.core.util.forEach
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.pellavio.android.image.service.AsyncImageView
import com.pellavio.android.image.service.EnumAsyncImageScaleType
import com.dalveren.android.base.roboto.widget.RobotoTextView
import com.dalveren.foody.driver.id.R
import imaging.ImageLoadCallback
import app.logging2.logDebug
import app.logging2.logError
import app.logging2.logInfo
import app.logging2.logWarning
import api.model.LevelInfos
import app.util3.setThrottledClickListener as setClickListenerWithInterval

open class LevelScrollView : ViewPager {

    companion object {
        private const val LOG_TAG = "LevelScrollView"
    }

    /**
     * Starts at 5 and is replaced by the number of level entries in setLevelInfos; it is the
     * adapter count and the divisor for line widths.
     */
    private var pageCount = 5

    /**
     * Number of items that share the visible width; onMeasure and modifyLineWidth divide by it,
     * and subclasses may override it.
     */
    open val containerItemCount: Int
        get() = pageCount

    /**
     * Icon scale used away from the current page; onPageScrolled interpolates between it and 1.
     */
    var diffScale = 0.65f

    /**
     * Despite the name, each entry is the image URL chosen for that position, highlighted or
     * normal.
     */
    private var levelTitles: List<String> = ArrayList()

    /**
     * Placeholder drawables by position; a position without an entry gets no placeholder.
     */
    val placeHolderDrawableResList = mutableListOf<Int>()

    private var levelSubtitles: List<String> = ArrayList()

    private var outerPageChangeListener: OnPageChangeListener? = null

    private var currentIndex = 0

    /**
     * One-based level: positions below it load the highlighted image and position currentLevel - 1
     * shows currentLevelText.
     */
    var currentLevel = 0

    private var currentLevelText: String? = null

    /**
     * Sum of the content hash codes from the last setLevelInfos that changed the content.
     */
    private var contentHash = 0

    /**
     * Item views by adapter position; they stay here after destroyItem so instantiateItem can
     * re-add them, and are cleared only when the content changes.
     */
    val itemContainer = SparseArray<View>()

    protected open val innerPageChangeListener: OnPageChangeListener = OnPageChangeListenerImpl()

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    fun initPager() {
        // The listener is added before the adapter is set.
        addOnPageChangeListener(innerPageChangeListener)
        this.adapter = LevelViewAdapter()
    }

    /**
     * @param position item position in viewPager,
     * @param lineWidth this line width, here viewPage width
     * @param itemView level item view
     */
    private fun modifyLineWidth(
        position: Int,
        lineWidth: Int,
        itemView: View
    ): View {
        if (pageCount == 0) {
            logInfo(LOG_TAG) { "modifiedLineWidth(): pageCount = 0 is invalid" }
            return itemView
        }
        // Example: lineWidth 1000 over 5 items gives width 200; the first item gets a 100 px line
        // after a 100 px left margin, the last a 100 px line before a 100 px right margin, and the
        // middle ones a full 200 px, so the line runs from the first item's centre to the last
        // one's.
        val width = lineWidth / containerItemCount
        val lineView = itemView.findViewById<View>(R.id.view_line)
        val layoutParams = lineView.layoutParams
        val marginLayoutParams = layoutParams as? ViewGroup.MarginLayoutParams
        when {
            // With a single level there is nothing to connect, so the line is hidden.
            pageCount == 1 -> {
                lineView.visibility = View.GONE
                return itemView
            }
            position == 0 -> {
                marginLayoutParams?.width = width / 2
                marginLayoutParams?.leftMargin = width / 2
            }
            position == pageCount - 1 -> {
                marginLayoutParams?.width = width / 2
                marginLayoutParams?.rightMargin = width / 2
            }
            else -> marginLayoutParams?.width = width
        }
        // Assigning the params back is what applies the new width and margins.
        lineView.layoutParams = marginLayoutParams

        return itemView
    }

    private fun scaleLevelIcon(position: Int, value: Float) {
        // Positions that have not been created yet are skipped.
        val item = itemContainer[position] ?: return
        val wholeIconView = item.findViewById<View>(R.id.level_icon_whole_view)
        wholeIconView?.apply {
            scaleX = value
            scaleY = value
        }
    }

    /**
     * Width at which the page margin was last changed; the adapter passes it to modifyLineWidth,
     * so items created before the first measure get zero-width lines.
     */
    private var lastMeasuredWidth = 0
    private var pageMargin = 0

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val realParentWidth = MeasureSpec.getSize(widthMeasureSpec)
        // Negative margin so that every item only takes its share of the visible width
        val newPageMargin = if (containerItemCount == 0) pageMargin else
            -(realParentWidth / containerItemCount * (containerItemCount - 1))
        logDebug(LOG_TAG) { "onMeasure() realParentWidth: $realParentWidth" }
        // Example: width 1000 and 5 items give a margin of -(200 * 4) = -800, so consecutive pages
        // start 200 px apart; the margin and remembered width are updated only when that value
        // changes.
        if (newPageMargin != pageMargin) {
            setPageMargin(newPageMargin)
            pageMargin = newPageMargin
            this.lastMeasuredWidth = realParentWidth
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
    }

    protected open fun onItemAttached(view: View, position: Int) {}

    protected open fun onItemClicked(position: Int) {}

    @CallSuper
    open fun setLevelInfos(levelInfo: LevelInfos?) {
        val details = levelInfo?.data
        if (levelInfo == null || details == null) {
            logWarning(LOG_TAG) { "invalid param from rn" }
            return
        }
        // activeLevel is one-based, pages are zero-based.
        currentIndex = levelInfo.activeLevel - 1
        currentLevel = levelInfo.currentLevel
        pageCount = details.size
        val newTitles = ArrayList<String>()
        val newSubtitles = ArrayList<String>()
        var theHash = 0
        details.forEachIndexed { index, item ->
            val url = if (index < currentLevel) {
                item.highLightedImageUrl
            } else {
                item.normalImageUrl
            }
            val levelTitle = item.levelTitle
            newTitles.add(url)
            newSubtitles.add(levelTitle)
            // A plain sum, so the same strings in another order give the same hash.
            theHash += (url.hashCode() + levelTitle.hashCode())
            if (!item.currentTitle.isNullOrEmpty()) {
                currentLevelText = item.currentTitle
                theHash += item.currentTitle?.hashCode() ?: 0
            }
        }
        this.levelTitles = newTitles
        this.levelSubtitles = newSubtitles
        // getItemPosition returns POSITION_NONE, so notifying rebuilds every page, and clearing
        // the cache first makes instantiateItem inflate fresh views; with an unchanged hash the
        // cached views are kept.
        if (theHash != contentHash) {
            logDebug(LOG_TAG) { "notifyDataSetChanged" }
            itemContainer.clear()
            contentHash = theHash
            adapter?.notifyDataSetChanged()
        }
        // With the limit equal to the page count every page stays attached, which the child loops
        // in the listener rely on.
        this.offscreenPageLimit = pageCount // cache all items
        logDebug(LOG_TAG) { "offscreenPageLimit $offscreenPageLimit" }
        // Selecting the page comes after the adapter has been notified.
        currentItem = currentIndex
    }

    fun setOuterOnPageChangeListener(listener: OnPageChangeListener) {
        outerPageChangeListener = listener
    }

    protected inner class OnPageChangeListenerImpl : OnPageChangeListener {
        override fun onPageScrollStateChanged(state: Int) {
            logDebug(LOG_TAG) { "onPageScrollStateChanged and state$state, currentItem$currentItem" }
            // Only cached items are touched: the current page's text gets full alpha, the others
            // half.
            itemContainer.forEach { position, view ->
                val alpha = if (position == currentItem) {
                    1.0f
                } else {
                    0.5f
                }
                val levelTextView = view.findViewById<View>(R.id.level_text)
                levelTextView?.alpha = alpha
            }
            outerPageChangeListener?.onPageScrollStateChanged(state)
        }

        override fun onPageScrolled(
            position: Int,
            positionOffset: Float,
            positionOffsetPixels: Int
        ) {
            logError(LOG_TAG) {
                "onPageScrolled: $position $positionOffset $positionOffsetPixels"
            }
            // Child indexes are used as page positions. Example: diffScale 0.65, position 2,
            // offset 0.4 gives index 2 a scale of 0.86, index 3 0.79 and all others 0.65.
            repeat(childCount) { index ->
                val alpha = if (index == position) {
                    1 - (1 - diffScale) * positionOffset
                } else if (index == position + 1) {
                    diffScale + (1 - diffScale) * (positionOffset)
                } else {
                    diffScale
                }
                // Non-finite values are never applied as a scale.
                if (alpha.isInfinite().not() && alpha.isNaN().not()) {
                    scaleLevelIcon(index, alpha)
                }
            }
            outerPageChangeListener?.onPageScrolled(
                position,
                positionOffset,
                positionOffsetPixels
            )
        }

        override fun onPageSelected(position: Int) {
            logDebug(LOG_TAG) { "onPageSelected():$position" }
            // Uses currentItem rather than the position argument, and compares children to it by
            // identity.
            val aboutToSelectedContainer = itemContainer[currentItem]
            logError(LOG_TAG) {
                "Selected page $currentItem, width: ${aboutToSelectedContainer?.width} " +
                        "height: ${aboutToSelectedContainer?.height}"
            }
            repeat(childCount) { index ->
                val child = getChildAt(index)
                val levelTextView = child?.findViewById<View>(R.id.level_text)
                val currentLevelText = child?.findViewById<View>(R.id.current_level_text)
                if (child !== aboutToSelectedContainer) {
                    // Non-center
                    levelTextView?.alpha = .5f
                    currentLevelText?.alpha = .5f
                } else {
                    levelTextView?.alpha = 1.0f
                    currentLevelText?.alpha = 1.0f
                }
            }
            // Forwards currentItem modulo pageCount instead of the raw position.
            outerPageChangeListener?.onPageSelected(currentItem % pageCount)
        }
    }

    private inner class LevelViewAdapter : PagerAdapter() {

        override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
            logDebug(LOG_TAG) { "destroyItem() >> on destroy position $position" }
            // The view is only detached; itemContainer still holds it for reuse.
            container.removeView(obj as View?)
        }

        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            val cacheItem = itemContainer[position]
            // A cached view is added back as it is, without rebinding its data.
            if (cacheItem != null) {
                logDebug(LOG_TAG) { "instantiateItem cacheItem$position" }
                container.addView(cacheItem)
                return cacheItem
            }
            logDebug(LOG_TAG) { "instantiateItem$position" }
            val itemView = LayoutInflater.from(container.context)
                .inflate(R.layout.level_scroll_view_item, container, false)

            val levelItemIconView = itemView.findViewById<AsyncImageView>(R.id.level_icon)
            val levelTextView = itemView.findViewById<RobotoTextView>(R.id.level_text)
            val curLevelTextView = itemView.findViewById<RobotoTextView>(R.id.current_level_text)
            levelItemIconView.setActualScaleType(EnumAsyncImageScaleType.CENTER_INSIDE)
            // A position without a URL loads an empty string.
            val url = if (position in levelTitles.indices) {
                levelTitles[position]
            } else {
                ""
            }
            placeHolderDrawableResList.getOrNull(position)?.let {
                levelItemIconView.setPlaceHolder(it)
            }
            levelItemIconView.loadUrl(url, listener = object : ImageLoadCallback {
                override fun onLoaded(
                    origWidth: Int,
                    origHeight: Int,
                    adjWidth: Int,
                    adjHeight: Int
                ) {
                    logWarning(LOG_TAG) { "$position Load image success. width: $origWidth, height: $origHeight." }
                }

                override fun onFailure(t: Throwable?) {
                    logInfo(LOG_TAG) { "Load image fail: ${t?.message}" }
                }
            })
            val levelSubtitle = if (position in levelSubtitles.indices) {
                levelSubtitles[position]
            } else {
                ""
            }
            levelTextView.text = levelSubtitle
            // currentLevel is one-based, so this matches its zero-based page.
            if (position == currentLevel - 1) {
                curLevelTextView.visibility = View.VISIBLE
                curLevelTextView.text = currentLevelText ?: ""
            }
            // Uses the throttled click listener, which calls onItemClicked with this position.
            levelItemIconView.setClickListenerWithInterval(ItemClickListener(position))

            val view = modifyLineWidth(
                position,
                this@LevelScrollView.lastMeasuredWidth,
                itemView
            )
            onItemAttached(view, position)
            // Cached before being added so later instantiations of this position reuse it.
            itemContainer.put(position, view)
            container.addView(view)
            return view
        }

        override fun getCount(): Int {
            return pageCount
        }

        override fun getItemPosition(obj: Any): Int {
            // Makes every page count as changed on notifyDataSetChanged.
            return PagerAdapter.POSITION_NONE
        }

        override fun isViewFromObject(view: View, obj: Any): Boolean {
            // instantiateItem returns the view itself, so identity is the match.
            val equal = view === obj
            logDebug(LOG_TAG) { "isViewFromObject() >> $equal" }
            return equal
        }
    }

    /**
     * Captures the position at creation, which stays correct because cached views keep their
     * position.
     */
    private inner class ItemClickListener(private val position: Int) : View.OnClickListener {
        override fun onClick(v: View?) {
            onItemClicked(position)
        }
    }
}

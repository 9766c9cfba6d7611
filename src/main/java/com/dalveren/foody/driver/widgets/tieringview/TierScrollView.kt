/*
 * A pager-style level strip built on LevelScrollView that shows five tier items. Before level data
 * reaches the base class, setLevelInfos appends one placeholder drawable per data entry to
 * placeHolderDrawableResList: active up to the current level and inactive beyond it. Each attached
 * item's icon is full size for the current level and shrunk otherwise. Measuring caps an AT_MOST
 * height at icon plus level text, and page changes flow through one composite listener that outer
 * listeners can join.
 */
package com.dalveren.foody.driver.widgets.tieringview

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.viewpager.widget.ViewPager
import appstate.AppContextHolder
import com.dalveren.foody.driver.id.R
import com.dalveren.foody.driver.widgets.LevelScrollView
import api.model.LevelInfos
import pager.listeners.CompositePageChangeListener
import pager.listeners.ItemPageChangeDispatcher

class TierScrollView(context: Context, attrs: AttributeSet?) :
    LevelScrollView(context, attrs) {

    companion object

    private val iconSize by lazy {
        AppContextHolder.getContext().getResources().getDimensionPixelSize(R.dimen.level_scroll_view_icon_size)
    }

    private val levelTextHeight by lazy {
        AppContextHolder.getContext().getResources().getDimensionPixelSize(R.dimen.level_scroll_view_level_text_size)
    }

    override val containerItemCount: Int
        get() = 5

    /**
     * currentLevel is 1-based while position is 0-based, so with currentLevel 3 only position 2
     * gets the full iconSize; with an iconSize of 100px the others get 65px.
     */
    override fun onItemAttached(view: View, position: Int) {
        view.findViewById<View>(R.id.level_icon).apply {
            val lp = layoutParams
            if (position == currentLevel - 1) {
                lp.width = iconSize
                lp.height = iconSize
            } else {
                lp.width = (iconSize * 0.65f).toInt()
                lp.height = (iconSize * 0.65f).toInt()
            }
            layoutParams = lp
        }
    }

    override fun onItemClicked(index: Int) {
        super.setCurrentItem(index, true)
    }

    /**
     * 将需要显示的图片 填充到旧有的占位列表中
     *
     */
    private fun LevelInfos.addPlaceHolderDrawables(){
        // Inside this extension, currentLevel is the one on LevelInfos: with currentLevel 2 and
        // five entries, indices 0 and 1 are Active and 2 to 4 are Inactive, while a null data list
        // adds nothing.
        data?.forEachIndexed { index, _ ->
            val res: TieringDefaultRes.STATE =
                if (index < this.currentLevel) TieringDefaultRes.STATE.Active else TieringDefaultRes.STATE.Inactive
            placeHolderDrawableResList.add(TieringDefaultRes.getResId(res, index))
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        if (childCount == 0){
            super.onMeasure(widthMeasureSpec, heightMeasureSpec)
            return
        }
        val heightMode = MeasureSpec.getMode(heightMeasureSpec)
        val maxHeight = iconSize + levelTextHeight
        // Only AT_MOST is replaced, by an AT_MOST of iconSize plus levelTextHeight, so the
        // parent's own bound is not used here; EXACTLY and UNSPECIFIED pass through unchanged.
        val newHeightMeasureSpec = if (heightMode == MeasureSpec.AT_MOST) {
            MeasureSpec.makeMeasureSpec(maxHeight, heightMode)
        } else {
            heightMeasureSpec
        }
        super.onMeasure(widthMeasureSpec, newHeightMeasureSpec)

    }

    override fun setLevelInfos(levelInfos: LevelInfos?) {
        // A null levelInfos leaves the view untouched; otherwise placeholders are appended before
        // super.setLevelInfos sees the infos.
        if (levelInfos == null) {
            return
        }
        levelInfos.addPlaceHolderDrawables()
        super.setLevelInfos(levelInfos)
    }

    /**
     * This composite also feeds ItemPageChangeDispatcher over itemContainer, and the overriding
     * getter returns it, so listeners added by addOuterPageChangeListener share the same page
     * events.
     */
    private val innerPageChangeListener2 = CompositePageChangeListener(ItemPageChangeDispatcher(itemContainer))

    override val innerPageChangeListener: CompositePageChangeListener
        get() = innerPageChangeListener2

    fun addOuterPageChangeListener(pageChangeListener: ViewPager.OnPageChangeListener) {
        innerPageChangeListener.addListener(pageChangeListener)
    }


}

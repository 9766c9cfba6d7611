/*
 * A frame that inflates the tier layout, wires its LevelScrollView to a LevelNameTipAnimator and
 * forwards tier data to both. setTierInfo gives the strip its LevelInfos first, and only then does
 * the animator read the strip's current item to render the name, description and tip.
 */
package com.dalveren.foody.driver.widgets.tieringview

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import androidx.viewpager.widget.ViewPager
import com.dalveren.foody.driver.widgets.tieringview.listener.LevelNameTipAnimator
import app.binding.TierViewBinding
import app.logging2.LogManager
import tiermodel.TierLevelInfo
import tiermodel.mapToLevelInfos

class TierView : FrameLayout {

    companion object

    private val binding: TierViewBinding
    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, -1)
    /**
     * binding must be set before the animator is built from it, and the animator must exist before
     * initListener registers it as an outer page listener.
     */
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        binding = TierViewBinding.inflate(LayoutInflater.from(context))
        tipAnimator = LevelNameTipAnimator(this, binding)
        this.addView(binding.root)
        initListener()
    }
    private val tipAnimator: LevelNameTipAnimator
    private fun initListener() {
        binding.levelScrollView.apply {
            initPager()
            addOuterPageChangeListener(tipAnimator)
        }
    }

    /**
     * Re-measures with the view's current width and height as EXACTLY specs and lays it out again
     * at its current bounds, without waiting for a parent pass.
     */
    private val relayoutRunnable = Runnable {
        TierView@this.measure(
            MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
            MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY))
        TierView@this.layout(TierView@this.getLeft(),
            TierView@this.getTop(),
            TierView@this.getRight(),
            TierView@this.getBottom())
    }

    override fun requestLayout() {
        LogManager.logDebug("TierView") { "requestLayout() >>>" }
        super.requestLayout()
        // Each requestLayout also posts the relayout runnable, so the view is measured and laid
        // out on a later main-thread turn even if no parent pass follows.
        this.post(relayoutRunnable)
    }

    fun setTierInfo(tierViewLevelInfo: TierLevelInfo) {
        binding.levelScrollView.setLevelInfos(tierViewLevelInfo.mapToLevelInfos())
        tipAnimator.updateTierInfo(tierViewLevelInfo)
    }

    fun setOuterOnPageChangeListener(listener: ViewPager.OnPageChangeListener) {
        binding.levelScrollView.addOuterPageChangeListener(listener)
    }


}

/*
 * Shows the name, description and tip of the tier on the selected page, and reports the tip's
 * measured height to React Native. TierView registers it as a page listener and pushes new data
 * through updateTierInfo. Both paths look up the item by page index and skip indexes outside
 * tierItems. The height goes to the UIManagerModule found up the context chain, as local data for
 * the TierView's id.
 */
package com.dalveren.foody.driver.widgets.tieringview.listener

import android.content.Context
import android.content.ContextWrapper
import android.text.Layout
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import appstate.AppContextHolder
import com.facebook.react.bridge.ReactContext
import com.facebook.react.uimanager.UIManagerModule
import com.dalveren.android.foody.kit.ui.DisplayHelper
import com.dalveren.foody.driver.id.R
import com.dalveren.foody.driver.widgets.tieringview.TierView
import app.binding.TierViewBinding
import app.logging2.LogManager
import income.chart.TextLayoutUtils
import tiermodel.LevelTipHeightData
import tiermodel.TierItemInfo
import tiermodel.TierLevelInfo

class LevelNameTipAnimator(private val tierView: TierView, private val binding: TierViewBinding) :
    ViewPager.OnPageChangeListener {
    private var tierInfo: TierLevelInfo = TierLevelInfo()

    /**
     * Screen width less twice the sp_12 dimension; a 1080px screen with 36px padding leaves 1008px
     * for wrapping the tip.
     */
    private val tipTextMaxWidth: Int
        by lazy {
            val padding =
                AppContextHolder.getContext().getResources().getDimension(R.dimen.sp_12)
                    .toInt()
            DisplayHelper.getScreenWidth(binding.root.context) - padding * 2
        }

    private val parenthesesFormat: String by lazy {
        AppContextHolder.getContext().getString(R.string.parentheses_format)
    }

    private fun measureTextHeight(textView: TextView, newText: CharSequence): Int {
        val textPaint = textView.paint ?: return 0
        val textLayout =
            TextLayoutUtils.buildLayoutWithDefaults(
                newText,
                textPaint,
                tipTextMaxWidth,
                Layout.Alignment.ALIGN_NORMAL
            )
        val lineCount = textLayout.lineCount
        return if (lineCount <= 2) {
            textLayout.height
        } else {
            val descentBaseLine1 = textLayout.getLineBaseline(1) + textLayout.getLineDescent(1)
            val ascentBaseLine0 = textLayout.getLineBaseline(0) + textLayout.getLineAscent(0)
            descentBaseLine1 -ascentBaseLine0
        }
    }

    private fun renderTierText(tierItemInfo: TierItemInfo) {
        binding.tvLevelName.text = tierItemInfo.levelName
        binding.tvLevelDesc.text = String.format(parenthesesFormat, tierItemInfo.levelDesc)
    }

    private fun renderLevelTip(tierItemInfo: TierItemInfo) {
        binding.tvLevelTip.text = tierItemInfo.levelTip
        // 向上查找所属的 ReactContext, 取得 UIManagerModule
        var context: Context = binding.root.context
        // Walks ContextWrapper base contexts until a ReactContext is reached; if none is found,
        // the tip text is still set but no height is sent.
        while (context !is ReactContext && context is ContextWrapper) {
            context = context.baseContext
        }
        val nativeModule = (context as? ReactContext)?.getNativeModule(UIManagerModule::class.java)
        nativeModule ?: return

        val newTipHeight = measureTextHeight(binding.tvLevelTip, tierItemInfo.levelTip)
        LogManager.logDebug("LevelNameTipAnimator") { "newHeight=$newTipHeight" }
        nativeModule.setViewLocalData(tierView.id, LevelTipHeightData(newTipHeight))
    }

    private fun renderTierItem(tierItemInfo: TierItemInfo) {
        renderTierText(tierItemInfo)

        renderLevelTip(tierItemInfo)
    }

    fun updateTierInfo(value: TierLevelInfo) {
        this.tierInfo = value
        // Reads the strip's current page, so setTierInfo must already have updated the strip
        // before calling this.
        val index = binding.levelScrollView.getCurrentItem()
        val tierItem = this.tierInfo.tierItems.getOrNull(index) ?: return
        renderTierItem(tierItem)
    }

    override fun onPageSelected(index: Int) {
        val tierItem = this.tierInfo.tierItems.getOrNull(index) ?: return
        renderTierItem(tierItem)
    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}

    override fun onPageScrollStateChanged(state: Int) {}
}

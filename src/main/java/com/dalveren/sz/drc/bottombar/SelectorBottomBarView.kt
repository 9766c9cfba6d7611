/*
 * Renders the selector's bottom bar: a tip comparing the selected count with viewModel.maxCount,
 * and a next button shown only while something is selected. The layout is inflated during
 * construction, child lookups are cached by id, and setSize must be called again whenever the
 * count changes.
 */
package com.dalveren.sz.drc.bottombar

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout

import com.dalveren.android.base.roboto.widget.RobotoTextView
import com.dalveren.sz.drc.MediaSelectorViewModel

import com.dalveren.foody.driver.id.R
class SelectorBottomBarView @JvmOverloads constructor(
        context: Context?, attrs: AttributeSet?, defStyle: Int = 0): RelativeLayout(context, attrs, defStyle) {
    var viewModel = MediaSelectorViewModel()

    init {
        initView(context)
    }

    /**
     * Initialized after the init block runs, so initView must not call findCachedView.
     */
    private val viewCache = mutableMapOf<Int, View>()

    /**
     * For example, size 3 with maxCount 9 gives the count-of-max text, size 0 with maxCount 1
     * gives the single-item prompt, and size 0 with maxCount 9 gives the up-to-max prompt.
     */
    fun getSelectionText(size: Int) = if (size > 0) {
        context.getString(R.string.selectedCountOfMax, size, viewModel.maxCount)
    } else if (viewModel.maxCount == 1) {
        context.getString(R.string.selectOne)
    } else {
        context.getString(R.string.selectUpToMax, viewModel.maxCount)
    }

    private fun initView(context: Context?) {
        LayoutInflater.from(context).inflate(R.layout.selector_bottom_bar, this, true)
        // Empty listener keeps clicks from reaching the views underneath the bar
        setOnClickListener {  }
    }

    fun setSize(size: Int) {
        findCachedView<RobotoTextView>(R.id.tvSelectTip).text = getSelectionText(size)
        findCachedView<RobotoTextView>(R.id.btnNext).visibility = if (size > 0) View.VISIBLE else View.GONE
    }

    /**
     * Only views that were found are stored, so later calls for the same id skip the tree search;
     * the cast is unchecked, so the caller's type must match the view.
     */
    fun <T: View> findCachedView(id: Int): T {
        var view = viewCache[id]
        if (view == null) {
            view = findViewById(id)
            if (view != null) viewCache[id] = view
        }
        return view as T
    }

    fun setNextButton(text: String) {
        findCachedView<RobotoTextView>(R.id.btnNext).text = text
    }
}

/*
 * Floating view for a NewsItem, built from simple_notify_layout through data binding and sized by
 * the base class layout parameters.
 */
package com.dalveren.foody.driver.floatingview.impl

import android.content.Context
import android.view.LayoutInflater
import androidx.databinding.DataBindingUtil
import app.binding.SimpleNotifyLayoutBinding
import com.dalveren.foody.driver.floatingview.base.BaseFloatingView
import com.dalveren.foody.driver.id.R
import app.model2.NewsItem

class SimpleNotifyFloatView(private val context: Context) : BaseFloatingView<NewsItem>() {

    private lateinit var mDataBinding: SimpleNotifyLayoutBinding

    override fun hide() {
        // The layout is inflated here with no parent, so the root takes the layout parameters set
        // just below. mDataBinding stays uninitialized until this runs, and calling bindData
        // before it would throw.
        mDataBinding =
            DataBindingUtil.inflate(
                LayoutInflater.from(context),
                R.layout.simple_notify_layout,
                null,
                false
            )
        setView(mDataBinding.root)
        currentView()?.layoutParams = createLayoutParams()
    }

    override fun bindData(data: NewsItem) {
        mDataBinding.setData(data)
    }

    override fun onLifecycleResume() {
    }
}

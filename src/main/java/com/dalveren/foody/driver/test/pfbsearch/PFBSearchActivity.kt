/*
 * Shows a searchable list of PFB items and returns the chosen item's name to the calling activity.
 * Typed text goes to the view model as the search keyword. The view model's items, emptyState and
 * loading LiveData drive the adapter and a loading dialog. One ClickListener instance is given to
 * both the binding and the adapter, so item taps, onCompleted and the toolbar buttons all route
 * through it. A selection and a clear both finish with RESULT_OK and a "PFB_NAME" extra.
 */
package com.dalveren.foody.driver.test.pfbsearch

import android.app.Activity
import android.content.Intent
import android.content.res.Resources
import android.os.Bundle
import androidx.activity.viewModels
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import base.BaseActivity
import com.dalveren.android.foody.kit.common.LazyFactory
import com.dalveren.foody.driver.aop.AOPHelper
import com.dalveren.foody.driver.id.R
import com.dalveren.foody.driver.widgets.LoadingDialog
import app.binding.ActivityPfbSearchBinding
import app.pfb.entity.EntityPFBItem
import driver.entity.DriverEntityListener

class PFBSearchActivity : BaseActivity() {
    private val viewModel by viewModels<PFBSearchViewModel>()

    /**
     * Built through the delegate rather than eagerly: clickListener is declared further down, so
     * an eager initializer here would pass the adapter a null listener.
     */
    private val adapter by LazyFactory.create {
        PFBSearchAdapter(clickListener)
    }

    /**
     * Exists only while loading is true; it is nulled on dismiss, so the next load creates a fresh
     * dialog.
     */
    private var loadingDialog: LoadingDialog? = null

    private val clickListener = ClickListener()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val binding: ActivityPfbSearchBinding
        try {
            // If the layout cannot be inflated, the error is logged and the activity finishes,
            // returning before the binding is used.
            binding = DataBindingUtil.setContentView(this, R.layout.activity_pfb_search)
        } catch (e: Resources.NotFoundException) {
            AOPHelper.logException(e)
            AOPHelper.safelyFinishActivity(this)
            return
        }
        // Lets LiveData bound in the layout update with this activity's lifecycle.
        binding.lifecycleOwner = this
        binding.clickListener = clickListener
        binding.setOnSearchTextChanged {
            viewModel.updateSearchKeyword(it.toString())
        }
        toolbar.adaptImmersion("Select PFB")

        // initView attaches the adapter before initObserver starts pushing items and the has-more
        // flag into it.
        initView()
        initData()
        initObserver()
    }

    private fun initObserver() {
        viewModel.items.observe(this) {
            adapter.setItems(it)
        }

        // This value decides whether the adapter appends its trailing load-more row.
        viewModel.emptyState.observe(this) {
            adapter.setHasMore(it)
        }

        viewModel.loading.observe(this) {
            if (it) {
                // Reuses an existing dialog, so repeated true values do not stack dialogs.
                if (loadingDialog == null) loadingDialog = LoadingDialog(this)
                loadingDialog?.show()
            } else {
                loadingDialog?.dismiss()
                loadingDialog = null
            }
        }
    }

    private fun initView() {
        val recyclerView = recycler_view
        recyclerView.adapter = adapter
        recyclerView.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
    }

    private fun initData() {
        viewModel.refresh()
    }

    inner class ClickListener : DriverEntityListener {
        override fun onEntityReady(entity: EntityPFBItem?) {
            // A null entity is ignored and the activity stays open.
            entity?.apply {
                setResult(Activity.RESULT_OK, Intent().putExtra("PFB_NAME", this.name))
                finish()
            }
        }

        override fun onCompleted() {
            // Asks the view model for the next batch of results.
            viewModel.loadMore()
        }

        // Tells the caller to clear the selected PFB
        fun onClearClick() {
            // Uses the same extra key as a real selection, so the caller tells a clear apart only
            // by this literal value.
            setResult(Activity.RESULT_OK, Intent().putExtra("PFB_NAME", "KEY_CLEAR_PFB"))
            finish()
        }

        fun onBackClick() {
            onBackPressed()
        }

        fun onReloadClick() {
            viewModel.refresh()
        }
    }

    companion object
}

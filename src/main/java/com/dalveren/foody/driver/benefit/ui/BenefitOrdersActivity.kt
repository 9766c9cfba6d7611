/*
 * Shows a driver's benefit order history as a list that can be filtered by order status and by
 * category, with pull-to-refresh and paging. Status tabs, category grid and order list each get
 * their own adapter, and the filters' current selections decide every request sent to
 * BenefitOrdersViewModel. The view model's LiveData drives the loading dialog, error toasts, the
 * end-of-list paging listener and the list contents. onCreate must bind the layout before the
 * views are set up and the observers registered, and only then issue the first refresh with
 * COMPLETED and ALL_CATEGORIES. Tapping an order opens its detail page through the hybrid route.
 */
package com.dalveren.foody.driver.benefit.ui

import android.content.res.Resources
import android.os.Bundle
import android.view.View
import androidx.activity.viewModels
import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import base.BaseActivity
import app.benefit.adapter.BenefitOrderHistoryAdapter
import app.benefit.adapter.OrderHistoryDataSource
import app.benefit.adapter.SelectableListAdapter
import benefit.EntityBenefitOrder as OrderHistoryVO
import app.binding.ActivityBenefitOrdersBinding
import app.config.holder.ConfigHolder
import app.diffutil.createConfig
import app.logging2.LogManager
import app.paging.EndlessScrollListener
import app.services.SpearServiceLoader
import appstate.AppContextHolder
import com.alibaba.android.arouter.facade.annotation.Route
import com.dalveren.android.router.service.IRouterService
import com.dalveren.foody.driver.aop.AOPHelper
import com.dalveren.foody.driver.benefit.enumtype.EnumOrderCategory
import com.dalveren.foody.driver.benefit.enumtype.EnumOrderTabStatus
import com.dalveren.foody.driver.benefit.ui.adapter.BenefitCategoryAdapter
import com.dalveren.foody.driver.benefit.ui.adapter.BenefitOrderStatusAdapter
import com.dalveren.foody.driver.benefit.ui.decoration.BenefitCategoryFilterDecoration
import com.dalveren.foody.driver.benefit.ui.decoration.BenefitOrderListDecoration
import com.dalveren.foody.driver.benefit.viewmodel.BenefitOrdersViewModel
import com.dalveren.foody.driver.id.R
import com.dalveren.foody.driver.income.ui.AutoScrollLayoutManager
import com.dalveren.foody.driver.widgets.LoadingDialog
import com.dalveren.foody.driver.widgets.ToastUtil
import kotlin.math.min
import util.throttle.Throttle

@Route(path = "/driver/benefit_order")
class BenefitOrdersActivity : BaseActivity() {
    companion object {
        private const val TAG = "BenefitOrdersActivity"
    }

    private lateinit var binding: ActivityBenefitOrdersBinding
    /**
     * Obtained through the activity's ViewModel store, so it keeps the same instance across
     * configuration changes while the activity lives.
     */
    private val viewModel: BenefitOrdersViewModel by viewModels()
    private var loadingDialog: LoadingDialog? = null
    private var categoryAdapter: BenefitCategoryAdapter? = null
    private var orderStatusAdapter: BenefitOrderStatusAdapter? = null
    private var orderHistoryAdapter: BenefitOrderHistoryAdapter? = null

    private val onBackImageIconClickListener: View.OnClickListener by lazy {
        View.OnClickListener { finish() }
    }

    /**
     * Attached to the order list only while the view model reports more pages; its onLoadMore asks
     * for the next page using the current filters.
     */
    private val scrollBottomListener: EndlessScrollListener by lazy {
        object : EndlessScrollListener() {
            override fun onLoadMore() {
                loadMore()
            }
        }
    }

    /**
     * Resolved once from the application context and used for the refresh spinner's colour scheme.
     */
    private val brandColor: Int by lazy {
        ContextCompat.getColor(AppContextHolder.getContext(), R.color.brand)
    }

    /**
     * Offers every EnumOrderCategory value as a filter cell, and taps are routed to
     * onCategoryFilterItemClick.
     */
    private fun initCategoryFilterView() {
        categoryAdapter = BenefitCategoryAdapter(
            EnumOrderCategory.values().toList(),
            this::onCategoryFilterItemClick
        )
        binding.rvCategoryFilter.apply {
            adapter = categoryAdapter
            layoutManager =
                GridLayoutManager(this@BenefitOrdersActivity, min(EnumOrderCategory.values().size, 4))
            addItemDecoration(BenefitCategoryFilterDecoration)
        }
    }

    private fun initOrderListView() {
        binding.refreshLayout.apply {
            setColorSchemeColors(brandColor)
            // A pull-to-refresh reloads using the current selections, falling back to COMPLETED
            // and ALL_CATEGORIES when an adapter has no selection.
            setOnRefreshListener {
                val orderStatus =
                    orderStatusAdapter?.selectedItem ?: EnumOrderTabStatus.COMPLETED
                val category =
                    categoryAdapter?.selectedItem ?: EnumOrderCategory.ALL_CATEGORIES
                refresh(orderStatus, category)
            }
        }
        // item click
        orderHistoryAdapter = BenefitOrderHistoryAdapter(
            OrderHistoryDataSource().createConfig()
        ) { _: View, order: OrderHistoryVO ->
            val orderId = order.orderId
            // Orders without an id cannot build a detail URL, so the tap is only logged.
            if (orderId.isNullOrEmpty()) {
                LogManager.logVerbose(TAG) { "invalid orderId: $order" }
                return@BenefitOrderHistoryAdapter
            }
            // open order detail in hybrid page
            val url =
                StringBuilder(
                    ConfigHolder.appConfigManager.getAppConfig().benefitConfig.orderUrlPrefix
                )
                    .append(orderId)
                    .append("?t=1")
            // The URL is passed to the /main/hybrid route under the key "url". If no router
            // service is found, the safe-call chain stops and nothing happens.
            SpearServiceLoader.getService(IRouterService::class.java)
                ?.build("/main/hybrid")
                ?.putString("url", url.toString())
                ?.build()
        }
        binding.rvOrderList.apply {
            adapter = orderHistoryAdapter
            layoutManager =
                LinearLayoutManager(this@BenefitOrdersActivity, LinearLayoutManager.VERTICAL, false)
            addItemDecoration(BenefitOrderListDecoration)
        }
    }

    private fun initOrderStatusFilterView() {
        val list = EnumOrderTabStatus.values().toList()
        // Selecting COMPLETED up front makes the highlighted tab match the first refresh in
        // onCreate and the fallback used by the other handlers.
        orderStatusAdapter =
            BenefitOrderStatusAdapter(list, this::onOrderStatusFilterItemClick)
                .also {
                    // init select item
                    val defaultPosition =
                        list.indexOf(EnumOrderTabStatus.COMPLETED)
                    it.setSelectedPosition(defaultPosition)
                }

        // The status tabs scroll horizontally and use AutoScrollLayoutManager, so the selection
        // helper's smooth scroll works through it.
        binding.rvOrderStatusFilter.apply {
            adapter = orderStatusAdapter
            layoutManager =
                AutoScrollLayoutManager(
                    this@BenefitOrdersActivity,
                    RecyclerView.HORIZONTAL,
                    false
                )
        }
    }

    /**
     * The status adapter is created before the list's refresh listener can run, so selectedItem is
     * normally available when it is read.
     */
    private fun initView() {
        adaptImmersion(binding.toolbar, getString(R.string.benefits_my_orders))
        initOrderStatusFilterView()
        initCategoryFilterView()
        initOrderListView()
    }

    private fun initViewModel() {
        // Each observer is tied to this activity's lifecycle, so updates stop once the activity is
        // destroyed.
        viewModel.loading.observe(this) {
            showLoadingOrNot(it)
        }
        viewModel.errorMessage.observe(this) {
            ToastUtil.showToast(
                this@BenefitOrdersActivity,
                it,
                1000
            )
        }
        viewModel.hasMore.observe(this) {
            // Removing the listener first means a repeated true value never registers it twice,
            // and a false value leaves paging switched off.
            binding.rvOrderList.removeOnScrollListener(scrollBottomListener)
            if (it) {
                binding.rvOrderList.addOnScrollListener(scrollBottomListener)
            }
        }
        viewModel.orders.observe(this) {
            // The same submission stops the pull-to-refresh spinner, both after a refresh and
            // after a load-more.
            orderHistoryAdapter?.submitList(it)
            binding.refreshLayout.isRefreshing = false
        }
    }

    /**
     * Requests the next page with the same status and category fallbacks as a refresh, so the
     * pages keep matching the visible filters.
     */
    private fun loadMore() {
        val orderStatus =
            orderStatusAdapter?.selectedItem ?: EnumOrderTabStatus.COMPLETED
        val orderCategory =
            categoryAdapter?.selectedItem ?: EnumOrderCategory.ALL_CATEGORIES
        // load more
        viewModel.loadMore(
            enumStatus = orderStatus,
            enumCategory = orderCategory
        )
    }

    private fun onCategoryFilterItemClick(view: View, orderCategory: EnumOrderCategory) {
        // Clicks that the shared throttle rejects are dropped and logged, and no request is sent.
        val isThrottled = debounceClickHelper.isThrottled()
        if (isThrottled) {
            LogManager.logDebug(
                TAG,
                msgProvider = {
                    "onCategoryFilterItemClick() >>> intercepted by debounce click, drop $orderCategory request."
                },
            )
            return
        }
        // Tapping the category that is already selected does nothing. A new category reloads,
        // empties the shown list at once so stale orders disappear, and then moves the highlight.
        if (categoryAdapter?.selectedItem != orderCategory) {
            val orderStatus =
                orderStatusAdapter?.selectedItem ?: EnumOrderTabStatus.COMPLETED
            refresh(orderStatus, orderCategory)
            // clear current list
            orderHistoryAdapter?.submitList(emptyList())
            onSingleSelectableAdapterSelectionChange(
                view,
                binding.rvCategoryFilter,
                categoryAdapter,
                orderCategory
            )
        }
    }

    /**
     * Mirrors the category handler for status tabs, keeping the current category while the status
     * changes.
     */
    private fun onOrderStatusFilterItemClick(view: View, orderTabStatus: EnumOrderTabStatus) {
        val isThrottled = debounceClickHelper.isThrottled()
        if (isThrottled) {
            LogManager.logDebug(
                TAG,
                msgProvider = {
                    "onOrderStatusFilterItemClick() >>> intercepted by debounce click, drop $orderTabStatus request."
                },
            )
            return
        }
        if (orderStatusAdapter?.selectedItem != orderTabStatus) {
            val orderCategory =
                categoryAdapter?.selectedItem ?: EnumOrderCategory.ALL_CATEGORIES
            refresh(orderTabStatus, orderCategory)
            // clear current list
            orderHistoryAdapter?.submitList(emptyList())
            onSingleSelectableAdapterSelectionChange(
                view,
                binding.rvOrderStatusFilter,
                orderStatusAdapter,
                orderTabStatus
            )
        }
    }

    /**
     * Moves the single selection of a selectable adapter to the given item and scrolls that item
     * into view.
     */
    private fun <T> onSingleSelectableAdapterSelectionChange(
        view: View,
        recyclerView: RecyclerView,
        adapter: SelectableListAdapter<T, *>?,
        data: T
    ) {
        adapter ?: return
        // The helper stops quietly when the adapter or its data list is null.
        val list = adapter.dataList ?: return
        // skip for out of index
        val index = list.indexOf(data)
        // indexOf returns -1 for an item not in the list, which fails this range check and skips
        // the change.
        if (index !in list.indices) {
            LogManager.logDebug(
                TAG,
                msgProvider = {
                    "onSingleSelectableAdapterSelectionChange() >>> skip for out of index"
                },
            )
            return
        }
        // skip for same data
        if (adapter.selectedItem == data) {
            LogManager.logDebug(
                TAG,
                msgProvider = {
                    "onSingleSelectableAdapterSelectionChange() >>> skip for same data"
                },
            )
            return
        }
        // adjust selection
        adapter.setSelectedPosition(index)
        // smooth scroll to selected item
        val layoutManager = recyclerView.layoutManager
        // A fresh RecyclerView.State is passed because this call is made outside a layout pass.
        layoutManager?.smoothScrollToPosition(recyclerView, RecyclerView.State(), index)
        // log
        LogManager.logDebug(
            TAG,
            msgProvider = { "onSingleSelectableAdapterSelectionChange() >>> selected: $index" },
        )
    }

    /**
     * All reloads go through here, so every status and category request is logged before the view
     * model is asked.
     */
    private fun refresh(orderStatus: EnumOrderTabStatus, orderCategory: EnumOrderCategory) {
        LogManager.logDebug(
            TAG,
            msgProvider = { "refresh() >>> status = $orderStatus, category = $orderCategory" },
        )
        // refresh data
        viewModel.refresh(
            orderStatus,
            orderCategory
        )
    }

    private fun showLoadingOrNot(show: Boolean) {
        // The dialog is created on first use and then reused for later loading changes.
        if (loadingDialog == null) {
            loadingDialog = LoadingDialog(this)
        }
        loadingDialog?.let {
            // Checking isShowing means repeated true or false values never show or dismiss the
            // dialog twice.
            if (show) {
                if (!it.isShowing) {
                    it.show()
                }
            } else {
                if (it.isShowing) {
                    it.dismiss()
                }
            }
        }
    }

    /**
     * One Throttle instance serves both filter click handlers.
     */
    private val debounceClickHelper: Throttle by lazy { Throttle() }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // When the layout resource cannot be found, the exception is logged and the activity
        // finishes. The early return keeps the unset lateinit binding from being read.
        try {
            binding = DataBindingUtil.setContentView(this, R.layout.activity_benefit_orders)
        } catch (e: Resources.NotFoundException) {
            AOPHelper.logException(e)
            AOPHelper.safelyFinishActivity(this)
            return
        }
        // The binding receives the back handler and view model, and the activity as lifecycle
        // owner so LiveData bindings in the layout update.
        binding.backClickListener = onBackImageIconClickListener
        binding.viewModel = viewModel
        binding.lifecycleOwner = this
        initView()
        initViewModel()
        // The first load runs after the observers are registered, so its loading state and results
        // reach the UI.
        refresh(EnumOrderTabStatus.COMPLETED, EnumOrderCategory.ALL_CATEGORIES)
    }

    override fun onDestroy() {
        super.onDestroy()
        // A dialog still showing at destruction is dismissed, and the reference is cleared so the
        // destroyed activity is no longer held.
        loadingDialog?.let { dl ->
            if (dl.isShowing) {
                dl.dismiss()
            }
        }
        loadingDialog = null
    }
}

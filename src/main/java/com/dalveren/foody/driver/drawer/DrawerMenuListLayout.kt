package com.dalveren.foody.driver.drawer

import android.annotation.SuppressLint
import android.content.Context
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import androidx.drawerlayout.widget.DrawerLayout
import androidx.lifecycle.LifecycleOwner
import app.services.SpearServiceLoader
import app.util3.setThrottledClick
import com.dalveren.android.base.roboto.widget.RobotoTextView
import com.dalveren.android.react.service.IReactService
import com.dalveren.android.router.service.IRouterService
import com.dalveren.foody.driver.id.R
import com.dalveren.foody.driver.im.business.OrderHistoryRedDotViewModel
import com.dalveren.foody.driver.user.UserViewModel
import ui.actionsheet.DensityUtils

/**
 * The drawer's menu list below the profile header: order history (with its red dot), income,
 * wallet, the tier entrance (my rewards) and settings. In the partial menu only settings shows.
 */
@SuppressLint("ViewConstructor")
class DrawerMenuListLayout(
    context: Context,
    lifecycleOwner: LifecycleOwner,
    orderHistoryViewModel: OrderHistoryRedDotViewModel,
    @Suppress("UNUSED_PARAMETER") userViewModel: UserViewModel
) : LinearLayout(context), DrawerLayout.DrawerListener {

    private val orderHistoryItem = addItem(R.string.drawer_menu_order_history, R.id.drawer_menu_order_history) { openRNPage("@shopee-rn/main/ORDER_HISTORY") }
    private val orderHistoryRedDot = View(context).apply {
        setBackgroundColor(0xFFEE4D2D.toInt())
        visibility = View.GONE
        orderHistoryItem.addView(this, LayoutParams(DensityUtils.dpToPx(context, 8f), DensityUtils.dpToPx(context, 8f)))
    }
    private val incomeItem = addItem(R.string.drawer_menu_income, R.id.drawer_menu_income) { openRoute("/driver/income_summary") }
    private val walletItem = addItem(R.string.drawer_menu_wallet, R.id.drawer_menu_wallet) { openRNPage("@shopee-rn/main/WALLET") }
    private val tieringItem = addItem(R.string.drawer_menu_my_rewards, R.id.drawer_menu_my_rewards) { openRNPage("@shopee-rn/main/MY_REWARDS") }

    private var tieringEntranceVisible = false
    private var partialMenuShown = false

    init {
        orientation = VERTICAL
        addItem(R.string.setting, R.id.drawer_menu_setting) { openRoute("/driver/setting") }
        orderHistoryViewModel.redDotVisible.observe(lifecycleOwner) {
            orderHistoryRedDot.visibility = if (it == true) View.VISIBLE else View.GONE
        }
        updateVisibility()
    }

    fun setTieringEntranceVisibility(visible: Boolean) {
        tieringEntranceVisible = visible
        updateVisibility()
    }

    fun setPartialMenuShown(shown: Boolean) {
        partialMenuShown = shown
        updateVisibility()
    }

    private fun updateVisibility() {
        val full = if (partialMenuShown) View.VISIBLE else View.GONE
        orderHistoryItem.visibility = full
        incomeItem.visibility = full
        walletItem.visibility = full
        tieringItem.visibility = if (partialMenuShown && tieringEntranceVisible) View.VISIBLE else View.GONE
    }

    private fun addItem(textRes: Int, idRes: Int, onClick: () -> Unit): LinearLayout {
        val padding = DensityUtils.dpToPx(context, 16f)
        val item = LinearLayout(context).apply {
            id = idRes
            orientation = HORIZONTAL
            gravity = Gravity.CENTER_VERTICAL
            setPadding(padding, padding, padding, padding)
            addView(RobotoTextView(context).apply { setText(textRes) }, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
            setThrottledClick { onClick() }
        }
        addView(item, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
        return item
    }

    private fun openRNPage(moduleName: String) {
        SpearServiceLoader.getService(IReactService::class.java)?.openRNPage(moduleName, null, null, context)
    }

    private fun openRoute(path: String) {
        SpearServiceLoader.getService(IRouterService::class.java)?.build(path)?.build()
    }

    override fun onDrawerSlide(drawerView: View, slideOffset: Float) {
    }

    override fun onDrawerOpened(drawerView: View) {
    }

    override fun onDrawerClosed(drawerView: View) {
    }

    override fun onDrawerStateChanged(newState: Int) {
    }
}

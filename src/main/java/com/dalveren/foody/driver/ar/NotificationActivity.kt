/*
 * Shows the notification list in a RecyclerView backed by NotificationViewModel and
 * NotificationAdapter, with new pages requested from two places. The inner OperateHandler is both
 * the layout's data-binding handler and the list's scroll listener, and its onLoadMore asks the
 * view model for the next page. When a page count is published, the activity also requests another
 * page if the rows cannot fill the screen. A Lottie animation serves as the loading view and is
 * cancelled on destroy, and each resume records a view event.
 */
package com.dalveren.foody.driver.ar

import android.content.res.Resources
import android.os.Bundle
import androidx.activity.viewModels
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import appstate.AppContextHolder
import base.BaseActivity
import com.airbnb.lottie.LottieDrawable
import com.alibaba.android.arouter.facade.annotation.Route
import com.dalveren.android.foody.kit.ui.DisplayHelper
import com.dalveren.foody.driver.aop.AOPHelper
import com.dalveren.foody.driver.id.R
import com.dalveren.foody.driver.tracker.TrackerUtils
import app.binding.ActivityNotificationBinding
import com.google.gson.JsonObject
import app.logging2.LogManager
import app.notification.BaseNotificationModel

@Route(path = "/driver/notification")
class NotificationActivity : BaseActivity() {

    companion object {
        private const val TAG = "NotificationActivity"
    }

    /**
     * It is registered with addOnScrollListener in bindView and set as the binding's handler, so
     * one instance receives both scroll events and layout callbacks such as onBack.
     */
    inner class OperateHandler : BaseNotificationModel() {

        override fun onLoadMore() {
            viewModel.startLoading(adapter)
        }

        fun onBack() {
            onBackPressed()
        }
    }

    private val viewModel: NotificationViewModel by viewModels()
    private val operateHandler = OperateHandler()
    private lateinit var adapter: NotificationAdapter
    /**
     * Minimum row height in pixels, read once from application resources when the activity is
     * constructed; isItemsMatchScreen multiplies it by the row count.
     */
    private val itemMinHeight =
        AppContextHolder.get().resources.getDimension(R.dimen.notification_item_min_height)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // If the layout resource is missing, the error is logged, the activity is finished and
        // onCreate returns early, so adapter stays uninitialised and no view setup or loading
        // runs.
        val binding = try {
            DataBindingUtil.setContentView<ActivityNotificationBinding>(
                this,
                R.layout.activity_notification
            )
        } catch (e: Resources.NotFoundException) {
            AOPHelper.logException(e)
            AOPHelper.safelyFinishActivity(this)
            return
        }
        binding.run {
            lifecycleOwner = this@NotificationActivity
            setHandler(operateHandler)
            setViewModel(this@NotificationActivity.viewModel)
        }
        // 启用沉浸式标题
        adaptImmersion(
            toolbar,
            resources.getString(R.string.notification)
        )
        // The adapter must exist before bindView attaches it, and before initListener and
        // startLoading, which both hand it to the view model.
        adapter = NotificationAdapter(
            viewModel, operateHandler, recycler_view, this
        )

        bindView()
        initListener()
        viewModel.startLoading(adapter)
    }

    override fun onDestroy() {
        super.onDestroy()
        unbindView()
    }

    override fun onResume() {
        super.onResume()
        TrackerUtils.trackUserBehavior(
            "foody_driver_notifications",
            operation = "view",
            data = JsonObject()
        )
    }

    private fun bindView() {
        recycler_view.adapter = adapter
        recycler_view.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        recycler_view.addOnScrollListener(operateHandler)
        lottieLoading.run {
            setAnimation("loading.json")
            // The animation loops until unbindView cancels it in onDestroy.
            repeatCount = LottieDrawable.INFINITE
        }
    }

    private fun unbindView() {
        lottieLoading?.cancelAnimation()
    }

    private fun initListener() {
        // Runs each time the view model publishes a page count, so while the list stays short this
        // can chain several page loads in a row.
        viewModel.pageCountLiveData.observe(this) {
            // Items too few to fill the screen can't be scrolled, so load the next page directly
            if (!recycler_view.isItemsMatchScreen()) {
                LogManager.logWarning(TAG) {
                    "onFetchListFinish() >>> already bottom of list, auto loading next page"
                }
                viewModel.startLoading(adapter)
            }
        }
    }

    // Whether the items, at their minimum height, reach the screen height
    private fun RecyclerView.isItemsMatchScreen(): Boolean {
        // Any layout manager other than LinearLayoutManager counts as not filling the screen,
        // which makes the observer load another page.
        val layoutManager =
            (layoutManager as? LinearLayoutManager) ?: return false

        val screenHeight = DisplayHelper.getScreenHeight(this@NotificationActivity)
        // itemCount comes from the adapter and includes the footer row while one is shown.
        // Example: a 100px minimum height and 12 rows give 1200px, below a 1920px screen, so this
        // returns false and the next page is loaded.
        val itemsHeight = itemMinHeight * layoutManager.itemCount
        LogManager.logDebug(TAG) {
            "isItemsMatchScreen() >>> screenHeight[$screenHeight] itemsHeight[$itemsHeight]"
        }
        return itemsHeight >= screenHeight
    }
}

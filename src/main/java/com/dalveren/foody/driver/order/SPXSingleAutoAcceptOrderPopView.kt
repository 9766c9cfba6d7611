/*
 * Builds the auto-accept popup for a single SPX order. It first gets an activity-scoped view model
 * and initialises it with the order and a handler bound to the activity, then logs the order as
 * JSON. Next it inflates the layout as the activity's content and binds the view model to it. If
 * the layout resource is missing, the exception is logged and the activity is finished; presenter
 * and rootView are then left unset and no lifecycle observer is added.
 */
package com.dalveren.foody.driver.order

import android.content.res.Resources
import androidx.activity.viewModels
import androidx.databinding.DataBindingUtil
import app.lifecycle5.ActivityBase
import app.binding.AutoAcceptOrderBinding
import com.dalveren.android.base.common.gson.Gsons
import com.dalveren.android.base.common.gson.safelyToJsonObject
import com.dalveren.foody.driver.aop.AOPHelper
import com.dalveren.foody.driver.id.R
import app.delivery2.SingleSPXOrder
import app.logging2.LogManager
import app.order.ui.AutoAcceptOrderDetailViewModel
import popdialog.PopView

class SPXSingleAutoAcceptOrderPopView(
        pop: PopView,
        data: SingleSPXOrder,
        activity: ActivityBase,
) : AbsAutoAcceptOrderPopView() {

    init {
        val viewModel by activity.viewModels<AutoAcceptOrderDetailViewModel>()
        viewModel.init(data, viewModel.AutoAcceptPopHandler(activity))
        // Must be assigned before binding, because the binding reads this.viewModel below.
        this.viewModel = viewModel
        LogManager.logWarning("AutoAcceptOrderPopView") { "init() >>> assignOrderInfo:" + Gsons.instance.default.safelyToJsonObject(data) }

        val binding: AutoAcceptOrderBinding? = try {
            DataBindingUtil.setContentView(activity, R.layout.activity_auto_accept_order)
        } catch (e: Resources.NotFoundException) {
            AOPHelper.logException(e)
            AOPHelper.safelyFinishActivity(activity)
            null
        }

        if (binding != null) {
            binding.viewModel = this.viewModel
            presenter = binding
            rootView = binding.root
            // The view is registered for lifecycle events only when inflation succeeded.
            activity.lifecycle.addObserver(this)
        }
    }

}

/*
 * Sets up the auto-accept screen for a multi-order assignment, in the same steps as the
 * single-order screen but with the multi-order view model and actions. Init scopes the view model
 * to the activity, initialises it with the orders and card actions, logs them, and inflates the
 * shared auto-accept layout as the activity content. If the layout is missing, the error is
 * reported and handled, and the binding, presenter, rootView and lifecycle observer are all left
 * unset.
 */
package com.dalveren.foody.driver.order

import android.content.res.Resources
import androidx.activity.viewModels
import androidx.databinding.DataBindingUtil
import app.binding.AutoAcceptOrderBinding
import app.delivery2.MultiOrder
import app.lifecycle5.ActivityBase
import app.logging2.LogManager
import app.order.ui.MultiOrderAutoAcceptViewModel
import com.dalveren.android.base.common.gson.Gsons
import com.dalveren.android.base.common.gson.safelyToJsonObject
import com.dalveren.foody.driver.aop.AOPHelper
import com.dalveren.foody.driver.id.R
import popdialog.PopView

class MultiAutoAcceptOrderPopView(
    pop: PopView,
    data: MultiOrder,
    activity: ActivityBase
) : AbsAutoAcceptOrderPopView() {

    init {

        val viewModel = activity.viewModels<MultiOrderAutoAcceptViewModel>().value
        // MultiOrderCardActions is an inner class, so it is built from this view model instance
        // and bound to the activity.
        viewModel.init(data, viewModel.MultiOrderCardActions(activity))
        this.viewModel = viewModel

        LogManager.logWarning("AutoAcceptOrderPopView") {
            "init() >>> assignOrderInfo:${Gsons.defaultGson().safelyToJsonObject(data)}"
        }

        // A missing layout resource is reported and handled instead of crashing
        val binding: AutoAcceptOrderBinding? = try {
            DataBindingUtil.setContentView(activity, R.layout.activity_auto_accept_order)
        } catch (e: Resources.NotFoundException) {
            AOPHelper.reportException(e)
            AOPHelper.handleMissingResource(activity)
            null
        }

        if (binding != null) {
            binding.viewModel = this.viewModel
            presenter = binding
            rootView = binding.root
            // This runs only when the binding exists, so the observer never sees a half-built
            // view.
            activity.lifecycle.addObserver(this)
        }
    }
}

/*
 * Shows the order-completion screen in an activity and finishes the activity once completion is
 * signalled. Init logs the order info and passes it to an activity-scoped view model. It then
 * inflates the layout as the activity's content, wires the view model, presenter and lifecycle
 * owner into the binding, and observes the completion signal. attachToActivity sets rootView as
 * the content again. It needs init to have inflated successfully, because rootView is lateinit and
 * otherwise never assigned.
 */
package com.dalveren.foody.driver.order

import android.content.res.Resources
import android.view.View
import androidx.activity.viewModels
import androidx.databinding.DataBindingUtil
import app.binding.CameraBottomBarBinding
import app.lifecycle5.ActivityBase
import app.lifecycle5.ActivityObserver
import app.logging2.LogManager
import app.order.ui.OrderCompletionViewModel
import com.dalveren.android.base.common.gson.Gsons
import com.dalveren.android.base.common.gson.safelyToJsonObject
import com.dalveren.foody.driver.aop.AOPHelper
import com.dalveren.foody.driver.id.R
import order.model.OrderCompleteInfo
import popdialog.PopView

class OrderCompletePopView(
    pop: PopView,
    data: OrderCompleteInfo,
    activity: ActivityBase
) : ActivityObserver {

    lateinit var binding: CameraBottomBarBinding
    lateinit var rootView: View


    init {

        LogManager.logWarning("CompleteOrderPopView") {
            "init() >>> orderCompleteInfo:${Gsons.defaultGson().safelyToJsonObject(data)}"
        }

        val viewModel = activity.viewModels<OrderCompletionViewModel>().value

        viewModel.setOrderInfo(data)

        // A missing layout resource is reported and handled instead of crashing
        val contentBinding: CameraBottomBarBinding? = try {
            DataBindingUtil.setContentView(activity, R.layout.activity_order_complete)
        } catch (e: Resources.NotFoundException) {
            AOPHelper.reportException(e)
            AOPHelper.handleMissingResource(activity)
            null
        }

        if (contentBinding != null) {
            rootView = contentBinding.apply {
                this.viewModel = viewModel
                presenter = activity
                binding = this

                // Setting the lifecycle owner lets LiveData bound in the layout refresh the views
                // while the activity is active.
                binding.lifecycleOwner = activity
            }.root

            // Only a true value finishes the activity; a false value leaves it open.
            viewModel.getCompletionSignal().observe(activity) { if (it) activity.finish() }
        }
    }


    /**
     * Throws if the layout failed to inflate in init, because rootView was never set.
     */
    override fun attachToActivity(activity: ActivityBase) {

        activity.setContentView(rootView)
        LogManager.logWarning("CompleteOrderPopView") { "show() >>> orderCompletePopView shown" }
    }

    companion object
}

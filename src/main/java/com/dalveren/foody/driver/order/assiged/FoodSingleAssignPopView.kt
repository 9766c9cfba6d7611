/*
 * Builds the single-order assignment popup: it takes the activity-scoped
 * FoodSingleAssignViewModel, inflates the assignment layout as the activity's content, hands the
 * order to the view model and wires the base observers. It then fills the pickup and delivery
 * address views from the order. If the layout can't be found, the activity is finished and none of
 * this setup runs.
 */
package com.dalveren.foody.driver.order.assiged

import android.content.res.Resources
import androidx.activity.viewModels
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import app.binding.ActivityAssignOrderBinding
import com.dalveren.android.base.common.gson.Gsons
import com.dalveren.android.base.common.gson.safelyToJsonObject
import com.dalveren.foody.driver.aop.AOPHelper
import com.dalveren.foody.driver.id.R
import com.dalveren.foody.driver.widgets.orderdialog.DeliveryDialogItemView
import com.dalveren.foody.driver.widgets.orderdialog.DeliveryDialogSideBarItemView
import app.delivery2.SingleFoodOrder
import app.lifecycle5.ActivityBase
import logging.GLog as ECLogger
import popdialog.PopView

internal class FoodSingleAssignPopView(
    pop: PopView,
    val orderData: SingleFoodOrder,
    activity: ActivityBase
) :
    AbsAssignOrderPopView() {

    init {
        // viewModels() scopes the model to the activity, so the layout binding and the observers
        // share one instance.
        viewModel = activity.viewModels<FoodSingleAssignViewModel>().value

        val contentBinding: ViewDataBinding? = try {
            DataBindingUtil.setContentView(activity, R.layout.activity_assign_order)
        } catch (e: Resources.NotFoundException) {
            AOPHelper.logException(e)
            AOPHelper.safelyFinishActivity(activity)
            null
        }

        // Nothing else is set up when the layout could not be inflated
        if (contentBinding != null) {
            val assignBinding = contentBinding as ActivityAssignOrderBinding
            assignBinding.setViewModel(viewModel)
            // The order is bound through the binding's getter, so it reaches the same view model
            // that the layout reads.
            assignBinding.getViewModel()?.bindOrder(orderData)
            assignBinding.setLifecycleOwner(activity)

            this.binding = contentBinding
            this.binding?.let {
                it.setLifecycleOwner(activity)
                initObserver(viewModel, activity)
                // Needed so the inherited ON_RESUME hook calls onPopupShown.
                activity.lifecycle.addObserver(this@FoodSingleAssignPopView)
            }

            ECLogger.w("order.AssignOrderPopView") {
                "init() >>> FoodAssignOrderInfo:${Gsons.default.safelyToJsonObject(viewModel?.orderInfo)}"
            }
            bindAddressItems()
        }
    }

    fun bindAddressItems() {
        // The first entry is taken as pickup and the last as delivery. An empty list leaves the
        // address views unbound, and a list with one entry fills both with the same item.
        val pickOrderAddress = orderData.deliveryUiInfoList.firstOrNull() ?: return
        val deliveryOrderAddress = orderData.deliveryUiInfoList.lastOrNull() ?: return

        binding?.root?.apply {
            findViewById<DeliveryDialogItemView>(R.id.pickup_address_item)
                .bindData(pickOrderAddress)
            findViewById<DeliveryDialogItemView>(R.id.delivery_address_item)
                .bindData(deliveryOrderAddress)
            findViewById<DeliveryDialogSideBarItemView>(R.id.side_pickup_address)
                .apply {
                    bindData(pickOrderAddress)
                    hideOptionalViews()
                }
            // Unlike the other three lookups, this one is null-checked, so a layout without the
            // side delivery view is tolerated.
            findViewById<DeliveryDialogSideBarItemView>(R.id.side_delivery_address)
                ?.bindData(deliveryOrderAddress)
        }
    }
}

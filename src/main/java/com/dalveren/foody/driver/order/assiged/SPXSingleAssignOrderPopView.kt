/*
 * Builds the assignment popup for one SPX order inside the given activity. The constructor first
 * gets the view model from the activity's store, then inflates the layout as the activity's
 * content. It then binds the view model and order, registers observers and fills the pickup and
 * delivery views. The view model must exist before `bindView` runs, because the binding reads it.
 */
package com.dalveren.foody.driver.order.assiged

import android.content.res.Resources
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.lifecycle.ViewModelLazy
import app.lifecycle5.ActivityBase
import app.binding.ActivityAssignOrderBinding
import com.dalveren.android.base.common.gson.Gsons
import com.dalveren.android.base.common.gson.safelyToJsonObject
import com.dalveren.foody.driver.aop.AOPHelper
import com.dalveren.foody.driver.id.R
import com.dalveren.foody.driver.widgets.orderdialog.DeliveryDialogItemView
import com.dalveren.foody.driver.widgets.orderdialog.DeliveryDialogSideBarItemView
import app.delivery2.SingleSPXOrder
import app.logging2.LogManager
import popdialog.PopView

class SPXSingleAssignOrderPopView(pop: PopView, data: SingleSPXOrder, activity: ActivityBase) :
    AbsAssignOrderPopView() {

    /**
     * The order is kept so that `bindView` and `bindOrderAddresses` can use it after construction.
     */
    val orderData = data

    init {
        // `.value` resolves the lazy right away. The view model is therefore scoped to the
        // activity's `ViewModelStore` and created by its default factory.
        viewModel = ViewModelLazy(
            SPXSingleAssignOrderViewModel::class,
            { activity.viewModelStore },
            { activity.defaultViewModelProviderFactory },
            ).value
        bindView(activity)
    }

    private fun bindView(activity: ActivityBase) {
        // If the layout resource is missing, the error is reported and the activity finished. The
        // early return leaves `binding` unset, so no observers are registered and no addresses are
        // bound.
        val binding: ViewDataBinding = try {
            DataBindingUtil.setContentView(activity, R.layout.activity_assign_order)
        } catch (e: Resources.NotFoundException) {
            AOPHelper.reportException(e)
            AOPHelper.safelyFinishActivity(activity)
            return
        }
        val b = binding as ActivityAssignOrderBinding
        b.viewModel = viewModel
        b.viewModel?.bindOrder(orderData)
        b.lifecycleOwner = activity
        this.binding = binding
        // Observers and the lifecycle observer are added only once the binding is stored.
        this.binding?.let {
            it.lifecycleOwner = activity
            initObserver(viewModel, activity)
            activity.lifecycle.addObserver(this)
        }
        LogManager.logWarning("order.AssignOrderPopView") { "init() >>> SPXAssignOrderInfo:${Gsons.getDefault().safelyToJsonObject(viewModel?.orderInfo)}" }
        bindOrderAddresses()
    }

    fun bindOrderAddresses() {
        // The first entry is the pickup and the last is the delivery. With one entry, both views
        // show that same entry; with none, nothing is bound.
        val pickupAddressInfo = orderData.deliveryUiInfoList.firstOrNull() ?: return
        val deliveryAddressInfo = orderData.deliveryUiInfoList.lastOrNull() ?: return
        binding?.root?.let { root ->
            root.findViewById<DeliveryDialogItemView>(R.id.pickup_address_item).apply {
                bindData(pickupAddressInfo)
            }
            root.findViewById<DeliveryDialogItemView>(R.id.delivery_address_item).apply {
                bindData(deliveryAddressInfo)
            }
            root.findViewById<DeliveryDialogSideBarItemView>(R.id.side_pickup_address).apply {
                bindData(pickupAddressInfo)
                // Only the pickup sidebar item hides its optional views; the delivery item keeps
                // them.
                hideOptionalViews()
            }
            root.findViewById<DeliveryDialogSideBarItemView>(R.id.side_delivery_address)?.apply {
                bindData(deliveryAddressInfo)
            }
        }
    }
}

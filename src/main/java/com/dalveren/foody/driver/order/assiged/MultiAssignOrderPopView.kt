/*
 * Builds the multi-order assignment popup in the same order of steps as the single-order view: it
 * takes the activity-scoped MultiAssignOrderViewModel, inflates the two-order layout, binds the
 * group to the model, wires the base observers and then adds a sequence view for the orders. The
 * activity is kept as a property because addSequenceView needs it to build views after
 * construction.
 */
package com.dalveren.foody.driver.order.assiged

import android.content.res.Resources
import android.widget.FrameLayout
import androidx.activity.viewModels
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import app.binding.ActivityAssignTwoOrderBinding
import com.dalveren.android.base.common.gson.Gsons
import com.dalveren.android.base.common.gson.safelyToJsonObject
import com.dalveren.foody.driver.aop.AOPHelper
import com.dalveren.foody.driver.id.R
import app.delivery2.DeliveryUIInfo
import app.delivery2.MultiOrder
import deliverydialog.DeliveryDialogSummaryView
import deliverydialog.DeliveryDialogView
import deliverydialog.ItemClickListener
import app.lifecycle5.ActivityBase
import logging.GLog as ECLogger
import popdialog.PopView

internal class MultiAssignOrderPopView(
    pop: PopView,
    val groupData: MultiOrder,
    val activity: ActivityBase
) : AbsAssignOrderPopView(), ItemClickListener {

    init {
        viewModel = activity.viewModels<MultiAssignOrderViewModel>().value

        val contentBinding: ViewDataBinding? = try {
            DataBindingUtil.setContentView(activity, R.layout.activity_assign_two_order)
        } catch (e: Resources.NotFoundException) {
            AOPHelper.logException(e)
            AOPHelper.safelyFinishActivity(activity)
            null
        }

        // Nothing else is set up when the layout could not be inflated
        if (contentBinding != null) {
            val assignBinding = contentBinding as ActivityAssignTwoOrderBinding
            // The cast matches the model type obtained just above, and the layout binding expects
            // this concrete class.
            assignBinding.setViewModel(viewModel as MultiAssignOrderViewModel)
            assignBinding.getViewModel()?.bindOrder(groupData)
            assignBinding.setLifecycleOwner(activity)

            this.binding = contentBinding
            this.binding?.let {
                it.setLifecycleOwner(activity)
                initObserver(viewModel, activity)
                // Registers the inherited ON_RESUME hook that calls onPopupShown.
                activity.lifecycle.addObserver(this@MultiAssignOrderPopView)
            }

            ECLogger.w("order.AssignOrderPopView") {
                "init() >>> GroupAssignOrderInfo:${Gsons.default.safelyToJsonObject(viewModel?.orderInfo)}"
            }

            addSequenceView()
        }
    }

    /**
     * Required by ItemClickListener, because this object is passed as the listener to both kinds
     * of sequence view.
     */
    override fun onItemClick(uiInfo: DeliveryUIInfo) {
        // No action on item click
    }

    fun addSequenceView() {
        // If the container is missing, no sequence view is added.
        val sequenceView =
            binding?.root?.findViewById<FrameLayout>(R.id.deliverySequenceContainer) ?: return
        // More than two orders get the summary view: three orders use DeliveryDialogSummaryView,
        // while one or two use DeliveryDialogView.
        val view: ConstraintLayout = if (groupData.orderList.size > 2) {
            val summaryView = DeliveryDialogSummaryView(activity)
            summaryView.bind(groupData)
            summaryView.setItemClickListener(this)
            summaryView
        } else {
            val dialogView = DeliveryDialogView(activity)
            dialogView.bind(groupData)
            dialogView.setItemClickListener(this)
            dialogView
        }
        sequenceView.addView(view)
    }

}

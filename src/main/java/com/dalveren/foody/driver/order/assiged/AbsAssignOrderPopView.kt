/*
 * Base for order-assignment popups shown as an activity: subclasses fill viewModel and binding,
 * then call initObserver so that four view-model streams drive closing, accepting, safety checking
 * and error display through the companion handlers. This object must also be added as a lifecycle
 * observer of the activity, or the resume hook never reaches the view model.
 */
package com.dalveren.foody.driver.order.assiged

import androidx.databinding.ViewDataBinding
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.OnLifecycleEvent
import appstate.AppContextHolder
import com.dalveren.foody.driver.id.R
import com.dalveren.foody.driver.slc.getSlcService
import app.dialog.info.ConfirmDialogInfo
import app.error.ErrorHandler
import app.lifecycle5.ActivityBase
import app.lifecycle5.ActivityObserver
import logging.GLog as ECLogger
import dorrovik.ActivityPopWrapper
import app.popup3.PopInfo
import slc.SlcTask

abstract class AbsAssignOrderPopView : ActivityObserver {

    var viewModel: AbsAssignOrderViewModel<*>? = null
    var binding: ViewDataBinding? = null

    companion object {
        /**
         * Only a true value closes the popup: it notifies it with -2 and then finishes the
         * activity, and false is ignored.
         */
        private fun onPopDismissRequested(activity: ActivityBase, isClose: Boolean) {
            if (isClose) {
                ErrorHandler.notifyEvent(activity.pop, -2)
                activity.finish()
            }
        }

        private fun onDeliveryIdReceived(
            viewModel: AbsAssignOrderViewModel<*>,
            activity: ActivityBase,
            orderId: String?
        ) {
            ECLogger.w("order.AssignOrderPopView") { "takeOrderSuccess >>> deliveryOrderId/groupId = $orderId" }
            viewModel.acceptOrder(orderId, activity)
        }

        private fun onSlcTaskReceived(slcTask: SlcTask) {
            // Tasks with a null or blank id are dropped without opening the check.
            if (!slcTask.slcTaskId.isNullOrBlank()) {
                getSlcService().openSlcChecking(slcTask)
            }
        }

        private fun onErrorReceived(
            activity: ActivityBase,
            viewModel: AbsAssignOrderViewModel<*>,
            message: String
        ) {
            ECLogger.v("order.AssignOrderPopView") { "occur error >>> $message orderInfo = ${viewModel.orderInfo}" }
            // The activity is finished first and the error dialog is shown afterwards, so every
            // error ends the popup.
            activity.finish()
            ActivityPopWrapper().showPop(
                PopInfo(
                    "ConfirmDialog",
                    ConfirmDialogInfo(
                        iconType = 3,
                        content = message,
                        positiveTxt = AppContextHolder.context.getString(R.string.confirm_dialog_close_text)
                    )
                )
            )
        }
    }

    fun initObserver(viewModel: AbsAssignOrderViewModel<*>?, activity: ActivityBase) {
        // Each observer is registered only when viewModel is non-null, so the handlers always get
        // a non-null model, and all of them are bound to the activity's lifecycle.
        viewModel?.closeFlag?.observe(activity) {
            onPopDismissRequested(activity, it)
        }
        viewModel?.resultMessage?.observe(activity) {
            onDeliveryIdReceived(viewModel, activity, it)
        }
        viewModel?.orderState?.observe(activity) {
            onSlcTaskReceived(it)
        }
        viewModel?.toastMessage?.observe(activity) {
            onErrorReceived(activity, viewModel, it)
        }
    }

    override fun attachToActivity(activity: ActivityBase) {
        // Despite its name, this holds the binding's root view, which becomes the activity's
        // content.
        val layoutResId = binding?.root
        activity.setContentView(layoutResId)
        viewModel?.reportShow()
    }

    /**
     * Fires only after a subclass adds this object to the activity lifecycle.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    private fun onResume() {
        viewModel?.onPopupShown()
    }

}

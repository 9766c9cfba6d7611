/*
 * Shows the order-stack cancel screen. Construction hands the cancel data to the activity's
 * CancelOrderViewModel, inflates the layout into the activity and binds it. attachToActivity later
 * sets the stored root view as the activity content.
 */
package com.dalveren.foody.driver.order

import android.content.res.Resources
import android.view.View
import androidx.activity.viewModels
import androidx.databinding.DataBindingUtil
import app.binding.OrderAmountBaseBinding
import app.lifecycle5.ActivityBase
import app.lifecycle5.ActivityObserver
import app.logging2.LogManager
import app.order.ui.CancelOrderViewModel
import com.dalveren.android.base.common.gson.Gsons
import com.dalveren.android.base.common.gson.safelyToJsonObject
import com.dalveren.foody.driver.aop.AOPHelper
import com.dalveren.foody.driver.id.R
import ordercancel.OrderCancelInfoBean
import popdialog.PopView

class OrderStackCancelView(pop: PopView, data: OrderCancelInfoBean, activity: ActivityBase) :
    ActivityObserver {
    private lateinit var binding: OrderAmountBaseBinding
    private var rootView: View? = null

    companion object {
        private const val TAG = "OrderStackCancelView"
    }

    init {
        LogManager.logWarning(TAG) {
            "init() >>> orderCompleteInfo:" + Gsons.instance.default.safelyToJsonObject(
                data
            )
        }
        // The view model is scoped to the activity, and orderInfo is set before binding so the
        // layout reads this order's data.
        val cancelOrderViewModel = activity.viewModels<CancelOrderViewModel>().value
        cancelOrderViewModel.orderInfo = data

        // If the layout resource cannot be found, the exception is logged and the activity is
        // finished. In that case binding stays unset and rootView stays null.
        val contentBinding: OrderAmountBaseBinding? = try {
            DataBindingUtil.setContentView<OrderAmountBaseBinding>(activity, R.layout.activity_order_stack_cancel)
        } catch (e: Resources.NotFoundException) {
            AOPHelper.logException(e)
            AOPHelper.safelyFinishActivity(activity)
            null
        }

        if (contentBinding != null) {
            contentBinding.setActivity(activity)
            contentBinding.setViewModel(cancelOrderViewModel)
            binding = contentBinding
            // Setting the lifecycle owner lets LiveData used in the layout update the bound views.
            contentBinding.setLifecycleOwner(activity)
            rootView = contentBinding.root
        }
    }

    override fun attachToActivity(activity: ActivityBase) {
        activity.setContentView(rootView)
        LogManager.logWarning(TAG) { "show() >>> OrderStackCancelView shown" }
    }

}

/*
 * Binds a hub slot summary screen into an activity for a PopView. When attached, it fills an
 * activity-scoped view model from uiBean, reports an impression, then inflates the layout with the
 * view model bound. When the view model's actionDone becomes true, the pop is hidden.
 */
package com.dalveren.foody.driver.order.hub

import android.content.res.Resources
import androidx.activity.viewModels
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.Observer
import com.dalveren.foody.driver.aop.AOPHelper
import com.dalveren.foody.driver.id.R
import app.binding.ActivityHubSlotSummaryBinding
import app.model.income.SlotIncomeOverview
import app.lifecycle5.ActivityBase
import app.lifecycle5.ActivityObserver
import popdialog.PopView
import app.util3.ContextUtils

class HubSlotSummaryPopView(
    private val pop: PopView, private val uiBean: SlotIncomeOverview
) : ActivityObserver {

    private var mViewModel: HubSlotSummaryViewModel? = null

    override fun attachToActivity(activity: ActivityBase) {
        // The view model is scoped to the activity, and update runs before reportImpression so
        // that the impression event carries uiBean's slotId.
        mViewModel = activity.viewModels<HubSlotSummaryViewModel>().value
        mViewModel?.update(uiBean)
        mViewModel?.reportImpression()

        // The observer is registered before the layout is inflated, so it is already in place when
        // the layout lookup fails and the activity finishes.
        observeHide(activity)

        val binding: ActivityHubSlotSummaryBinding
        try {
            binding = DataBindingUtil.setContentView(
                activity, R.layout.activity_hub_slot_summary
            )
        } catch (e: Resources.NotFoundException) {
            AOPHelper.logException(e)
            AOPHelper.safelyFinishActivity(activity)
            return
        }

        binding.lifecycleOwner = ContextUtils.findLifecycleOwner(activity)
        binding.viewModel = mViewModel

        activity.setContentView(binding.root)
    }

    private fun observeHide(activity: ActivityBase) {
        // Only a true value hides the pop; false or unset values are ignored.
        mViewModel?.actionDone?.observe(activity, Observer { hide ->
            if (hide) {
                pop.hidePop()
            }
        })
    }
}

/*
 * Maps IncomeSummaryFeeDetailInfo to IncomeSummaryFeeDetailPopView, which also receives the
 * hosting ActivityBase. No Dialog is built, because createDialog always returns null.
 */
package app.popup

import android.app.Activity
import android.app.Dialog
import app.income.summary.IncomeSummaryFeeDetailInfo
import app.lifecycle5.ActivityBase
import app.lifecycle5.ActivityObserver
import app.pop.BasePopHandler
import com.dalveren.foody.driver.income.ui.IncomeSummaryFeeDetailPopView
import popdialog.PopView

class IncomeSummaryFeeDetailPopFactory :
    BasePopHandler<IncomeSummaryFeeDetailInfo>(IncomeSummaryFeeDetailInfo::class.java) {
    override fun createPopView(
        pop: PopView,
        data: IncomeSummaryFeeDetailInfo,
        activity: ActivityBase
    ): ActivityObserver {
        // The activity is handed to the view together with the pop and the fee detail data.
        return IncomeSummaryFeeDetailPopView(pop, data, activity)
    }

    override fun createDialog(
        pop: PopView,
        data: IncomeSummaryFeeDetailInfo,
        activity: Activity
    ): Dialog? {
        return null
    }
}

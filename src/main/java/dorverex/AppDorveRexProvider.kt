/*
 * Supplies the popup framework with its DorveRex configs and the list of PopHandler factories.
 * Both are custom getters, so each read asks DorveRexManager again and builds a fresh handler
 * list. The companion holds a fixed list of DorveRex entries, each naming a popup with a priority,
 * and exposes it through getDefaultPops.
 */
package dorverex

import app.popup.AssignOrderPopFactory
import app.popup.AutoAcceptOrderPopFactory
import app.popup.ActionSheetPopFactory
import app.popup.ConfirmDialogPopFactory
import app.popup.DatePickerPopFactory
import app.popup.FoodSingleAssignPopFactory
import app.popup.FoodSingleAutoAcceptPopFactory
import app.popup.HovOrderSlcPopFactory
import app.popup.HubSlotSummaryPopFactory
import app.popup.IncomeSummaryFeeDetailPopFactory
import app.popup.MultiAssignOrderPopFactory
import app.popup.MultiAutoAcceptOrderPopFactory
import app.popup.OrderCompletePopFactory
import app.popup.OrderListDialogPopFactory
import app.popup.OrderStackCancelPopFactory
import app.popup.TitleContentPopFactory
import app.popup.WheelDatePickerPopFactory
import app.pop.DorveRexProvider
import app.pop.PopHandler
import com.dalveren.android.dorrovik.config.DorveRex
import com.dalveren.android.dorrovik.config.PopPriority
import com.dalveren.foody.driver.dorrovik.helper.DorveRexManager

class AppDorveRexProvider : DorveRexProvider {

    /**
     * The getter runs on every access, so each read reflects the manager's current map.
     */
    override val configs: Map<String, DorveRex> get() {
        // Configs come from DorveRexManager's shared map, not from the default list below.
        return DorveRexManager.instance.getConfigMap()
    }

    /**
     * listOf in a getter creates new factory instances on every read, so callers that keep the
     * list each hold their own instances.
     */
    override val handlers: List<PopHandler> get() = listOf(
        ConfirmDialogPopFactory(),

        FoodSingleAssignPopFactory(),
        FoodSingleAutoAcceptPopFactory(),
        MultiAssignOrderPopFactory(),
        MultiAutoAcceptOrderPopFactory(),

        AssignOrderPopFactory(),
        AutoAcceptOrderPopFactory(),
        OrderCompletePopFactory(),
        OrderStackCancelPopFactory(),

        IncomeSummaryFeeDetailPopFactory(),
        DatePickerPopFactory(),
        WheelDatePickerPopFactory(),
        ActionSheetPopFactory(),
        HubSlotSummaryPopFactory(),
        TitleContentPopFactory(),
        OrderListDialogPopFactory(),
        HovOrderSlcPopFactory(),
    )

    companion object {

        // All three helpers pass false as the third DorveRex argument, so only the priority
        // differs between them.
        private fun newLowPop(popName: String): DorveRex {
            return DorveRex(popName, PopPriority.LOW, false)
        }

        private fun newMiddlePop(popName: String): DorveRex {
            return DorveRex(popName, PopPriority.MIDDLE, false)
        }

        private fun newHighPop(popName: String): DorveRex {
            return DorveRex(popName, PopPriority.HIGH, false)
        }

        // Built once when the companion is initialised. Exactly one entry is LOW
        // (NoConnectionDialog), two are HIGH (GPSActivate and GPSCheckout), and all the rest are
        // MIDDLE.
        private val defaultPops = listOf(
            newMiddlePop("AppReminderDialog"),
            newMiddlePop("PermissionSecondaryDialog"),
            newMiddlePop("AppPermissionsRequestDialog"),
            newMiddlePop("LocationPermissionTipDialog"),
            newMiddlePop("SystemSettingAuthorizingDialog"),
            newMiddlePop("AccountNotiExceptionDialog"),
            newMiddlePop("AccountSuspendedDialog"),
            newMiddlePop("FraudDialog"),
            newMiddlePop("ViolationDialog"),
            newMiddlePop("TrainingNotificationDialog"),
            newMiddlePop("OnboardNoticeDialog"),
            newMiddlePop("AnnouncementDialog"),
            newMiddlePop("BrokenVehicleRestrictionDialog"),
            newMiddlePop("AssignOrderDialog"),
            newMiddlePop("AutoAcceptOrderDialog"),
            newMiddlePop("CancelOrderDialog"),
            newMiddlePop("EditOrderDialog"),
            newMiddlePop("OrderCompleteDialog"),
            newMiddlePop("OrderStackCancel"),
            newMiddlePop("IncomeSummaryFeeDetailDialog"),
            newMiddlePop("ConfirmDialog"),
            newMiddlePop("DatePickerDialog"),
            newMiddlePop("WheelDatePickerDialog"),
            newMiddlePop("ActionSheetDialog"),
            newMiddlePop("JsBridge"),
            newMiddlePop("AppUpdateReminderDialog"),

            newLowPop("NoConnectionDialog"),

            // 中优先级弹窗
            newMiddlePop("ChatUrlNavigationDialog"),

            // 高优先级弹窗
            newHighPop("GPSActivate"),
            newHighPop("GPSCheckout"),
            newMiddlePop("HovOrderDialog"),
            newMiddlePop("HubSlotSummary"),
            newMiddlePop("TitleContentWithCheckBox"),
            newMiddlePop("OrderListDialog")
        )

        // Each call returns the same list instance, exposed through the read-only List type.
        fun getDefaultPops(): List<DorveRex> {
            return defaultPops
        }
    }

}

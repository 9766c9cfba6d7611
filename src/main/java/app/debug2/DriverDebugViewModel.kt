/*
 * View model for a debug screen that keeps a mock-login switch in sync with a stored preference,
 * edits the mock driver id through a numeric dialog, and offers to restore backed-up login data.
 * mockLoginState is seeded from the preference in init, and an observer registered there writes
 * each later value back. As a result, onCheckedChanged only has to update the LiveData.
 * driverIdLabel mirrors LoginConst.latestMockLoginDriverId and is rebuilt whenever the dialog
 * stores a new id.
 */
package app.debug2

import android.text.InputType
import android.widget.CompoundButton
import android.widget.EditText

import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import appstate.AppContextHolder

import com.dalveren.foody.driver.driverdebugonly.service.IDriverDebugOnly
import com.dalveren.foody.driver.id.R
import com.dalveren.foody.driver.login.LoginConst
import com.dalveren.foody.driver.login.business.LoginRepository
import com.dalveren.foody.driver.login.business.LoginServiceHelper
import com.dalveren.foody.driver.test.DriverDebugActivity
import com.dalveren.foody.driver.widgets.CommonDialog
import com.dalveren.foody.driver.widgets.ToastUtil

import app.login3.LoginRouter
import app.services.SpearServiceLoader
import sp.BooleanSpDelegate

class DriverDebugViewModel : ViewModel(), CompoundButton.OnCheckedChangeListener {

    private val enableMockLoginPref =
        BooleanSpDelegate("login", "enable_mock_login", false)

    /**
     * Reads and writes go through enableMockLoginPref; the observer in init is the only writer in
     * this class.
     */
    var enableMockLoginSp by enableMockLoginPref

    /**
     * Source of truth for the switch; every value set here is persisted by the observer registered
     * in init.
     */
    private val mockLoginState: MutableLiveData<Boolean> = MutableLiveData()
    val mockLoginStateLive: LiveData<Boolean> = mockLoginState

    private val driverIdLabel: MutableLiveData<String> = MutableLiveData()
    val driverIdLabelLive: LiveData<String> = driverIdLabel

    init {
        mockLoginState.value = enableMockLoginSp
        // Because a value is already set, this runs at once and writes the same value back. It has
        // no lifecycle owner, so it keeps firing on each later change.
        mockLoginState.observeForever {
            enableMockLoginSp = it
        }
        // The same label format is rebuilt after a successful edit in showEditDriverIdDialog.
        driverIdLabel.value = "Driver.id:${LoginConst.latestMockLoginDriverId} 长按修改"
    }

    fun showEditDriverIdDialog(activity: DriverDebugActivity) {
        val builder = AlertDialog.Builder(activity)
        builder.setTitle(R.string.enter_new_driver_id)
        val editText = EditText(activity)
        editText.inputType = InputType.TYPE_CLASS_NUMBER
        builder.setView(editText)
        builder.setPositiveButton(R.string.ok) { _, _ ->
            val newId = editText.text?.toString()?.toLongOrNull() ?: return@setPositiveButton
            LoginConst.latestMockLoginDriverId = newId
            LoginRepository.updateClientId(null)
            driverIdLabel.value = "Driver.id:${newId} 长按修改"
        }
        builder.setCancelable(true)
        builder.show()
    }

    /**
     * Bails out with a toast when already logged in, when the debug service or its backup is
     * missing, or when the backup is invalid. Otherwise it asks for confirmation before handing
     * off to LoginRouter.
     */
    fun showLatestLoginInfo(activity: DriverDebugActivity) {
        if (LoginServiceHelper.isLoggedIn()) {
            ToastUtil.showToast(activity, "You already in login state", 0)
            return
        }
        // A missing service and a missing backup both give null here and end at the same toast.
        val backupData = SpearServiceLoader.getService(IDriverDebugOnly::class.java)?.getBackupLoginData()
        if (backupData == null) {
            ToastUtil.showToast(activity, "Latest login info didn't exists", 0)
            return
        }
        if (!backupData.isValid()) {
            ToastUtil.showToast(activity, "Latest login info invalid", 0)
            return
        }
        val content = """
            Latest login info:
            Driver ID:${backupData.userId}
            Country:${(backupData.country)}
            Env:${backupData.env}
            Ready to start Login 120?
            """.trimIndent()

        // Only the positive button does work, passing the backup to LoginRouter.onDataLoaded;
        // Cancel has no listener.
        CommonDialog.Builder.IconMessageBuilder()
            .withIconRes(R.drawable.dialog_icon_warn)
            .withMessage(content)
            .withPositiveBtn(
                "Yes",
                { _, _ -> LoginRouter.onDataLoaded(activity, backupData) }
            )
            .withNegativeBtn("Cancel", null)
            .show2(activity)
    }

    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
        // Repeating the current value changes nothing and shows no toast; a real change is
        // persisted by the init observer.
        if (mockLoginState.value != isChecked) {
            mockLoginState.value = isChecked
            // Uses the application context rather than buttonView, which may be null.
            val ctx = AppContextHolder.context
            ToastUtil.showToast(ctx, if (isChecked) "Mock Open" else "Mock Closed", 0)
        }
    }


}

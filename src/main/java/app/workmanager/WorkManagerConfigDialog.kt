/*
 * Shows a dialog for editing WorkManager test settings and, when it is dismissed, hands the
 * resulting job configuration to a registered callback. onCreate sizes the window, inflates a
 * data-bound layout and binds the config object and this dialog into it. On dismiss,
 * buildWorkConfig reads five constraint spinners and the config's seconds strings, raises each
 * value to a minimum and converts it to milliseconds. If the enable flag is off, the callback gets
 * null instead.
 */
package app.workmanager

import android.app.Dialog
import android.content.Context
import android.graphics.Rect
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Window
import android.widget.Button
import android.widget.Spinner
import android.widget.Toast
import androidx.databinding.DataBindingUtil
import app.binding.WorkmanagerConfigDialogLayoutBinding
import com.dalveren.android.download.service.wm.ConstraintConfig
import com.dalveren.foody.driver.id.R
import com.dalveren.foody.driver.widgets.ToastUtil
import download.job.JobConfig

class WorkManagerConfigDialog(ctx: Context) : Dialog(ctx) {

    private var listener: ConfigCallback? = null
    private val config = WorkManagerTestConfig()
    /**
     * These are lower bounds in seconds that buildWorkConfig applies before converting to
     * milliseconds.
     */
    private val minRepeatSec: Long = 15 * 60 // 900 sec
    private val minRetrySec: Long = 10 // 10 sec
    private val minDelaySec: Long = 5 // 5 sec

    /**
     * Each spinner's selected item is matched by its string, and any other or null selection falls
     * back to NOT_REQUIRED. The views come from the content view set in onCreate, so this must run
     * after onCreate.
     */
    fun buildWorkConfig(): JobConfig {
        val constraints = ConstraintConfig.Builder()
            .setNetwork(
                when (this.findViewById<Spinner>(R.id.networkoptions).selectedItem) {
                    "NOT_REQUIRED" -> ConstraintConfig.Network.NOT_REQUIRED
                    "CONNECTED" -> ConstraintConfig.Network.CONNECTED
                    "UN_METERED" -> ConstraintConfig.Network.UN_METERED
                    "NOT_ROAMING" -> ConstraintConfig.Network.NOT_ROAMING
                    "METERED" -> ConstraintConfig.Network.METERED
                    else -> ConstraintConfig.Network.NOT_REQUIRED
                }
            )
            .setBattery(
                when (this.findViewById<Spinner>(R.id.batteryoptions).selectedItem) {
                    "NOT_REQUIRED" -> ConstraintConfig.Battery.NOT_REQUIRED
                    "NOT_LOW" -> ConstraintConfig.Battery.NOT_LOW
                    else -> ConstraintConfig.Battery.NOT_REQUIRED
                }
            )
            .setCharging(
                when (this.findViewById<Spinner>(R.id.chargingoptions).selectedItem) {
                    "NOT_REQUIRED" -> ConstraintConfig.Charging.NOT_REQUIRED
                    "CHARGING" -> ConstraintConfig.Charging.CHARGING
                    else -> ConstraintConfig.Charging.NOT_REQUIRED
                }
            )
            .setStorage(
                when (this.findViewById<Spinner>(R.id.storageoptions).selectedItem) {
                    "NOT_REQUIRED" -> ConstraintConfig.Storage.NOT_REQUIRED
                    "NOT_LOW" -> ConstraintConfig.Storage.NOT_LOW
                    else -> ConstraintConfig.Storage.NOT_REQUIRED
                }
            )
            .setDeviceIdle(
                when (this.findViewById<Spinner>(R.id.idleoptions).selectedItem) {
                    "NOT_REQUIRED" -> ConstraintConfig.DeviceIdle.NOT_REQUIRED
                    "DEVICE_IDLE" -> ConstraintConfig.DeviceIdle.DEVICE_IDLE
                    else -> ConstraintConfig.DeviceIdle.NOT_REQUIRED
                }
            )
            .build()
        // Each seconds string is parsed, and a null, non-numeric or too-small value becomes the
        // minimum before the multiplication by 1000. For example, strRetrySec "3" gives max(3, 10)
        // = 10, so 10000 ms, "abc" also gives 10000 ms, and "60" gives 60000 ms.
        return JobConfig.JobConfigBuilder()
            .setConstraints(constraints)
            .setRepeatIntervalMs(Math.max(config.strRepeatSec?.toLongOrNull() ?: minRepeatSec, minRepeatSec) * 1000)
            .setRetryIntervalMs(Math.max(config.strRetrySec?.toLongOrNull() ?: minRetrySec, minRetrySec) * 1000)
            .setInitialDelayMs(Math.max(config.strDelaySec?.toLongOrNull() ?: minDelaySec, minDelaySec) * 1000)
            .build()
    }

    fun toggleWorkManager() {
        config.enableWorkManager = !config.enableWorkManager
        // The label is derived from the flag that was just set, so it changes on every toggle.
        this.findViewById<Button>(R.id.btnEnableWorkManager).text =
            if (config.enableWorkManager) "Enable Work Manager" else "Disable Work Manager"
    }

    override fun dismiss() {
        // The dialog closes first; with no listener registered, nothing is built or reported.
        super.dismiss()
        listener ?: return
        val callback = listener!!
        // With the flag off, the listener receives null and the spinners are never read.
        if (!config.enableWorkManager) {
            callback.onConfigResult(null)
            return
        }
        // The config is rebuilt from the current views on every dismiss, including one through
        // closeDialog, and is shown as a long toast before it is delivered.
        val jobConfig = this.buildWorkConfig()
        ToastUtil.showToast(context, jobConfig.toString(), Toast.LENGTH_LONG)
        callback.onConfigResult(jobConfig)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without a window the method returns early, so no layout is inflated or bound.
        val window = window ?: return
        this.requestWindowFeature(Window.FEATURE_NO_TITLE)
        // set dialog size to 90% of screen dimension
        val drawingRect = Rect()
        val view = window.decorView
        // The visible display frame gives the usable screen area. For example, a 1080x1920 frame
        // gives a 972x1728 dialog.
        view.getWindowVisibleDisplayFrame(drawingRect)
        val attributes = window.attributes
        attributes.width = (drawingRect.width() * 0.9f).toInt()
        attributes.height = (drawingRect.height() * 0.9f).toInt()
        window.attributes = attributes
        // inflate layout
        val binding = DataBindingUtil.inflate<WorkmanagerConfigDialogLayoutBinding>(
            LayoutInflater.from(context), R.layout.workmanager_config_dialog_layout, null, false
        )
        this.setContentView(binding.root)
        // This binds the same config instance that buildWorkConfig reads, so values changed
        // through the layout reach the built job config.
        binding.config = config
        binding.handler = this
    }

    /**
     * This goes through the overridden dismiss, so closing the dialog reports a result.
     */
    fun closeDialog() = this.dismiss()

    /**
     * Only one listener is kept, and a later call replaces it. Returning this lets the call be
     * chained after construction.
     */
    fun setConfigListener(listener: ConfigCallback): WorkManagerConfigDialog {
        this.listener = listener
        return this
    }

}

/*
 * Screen that asks the user to install or update a companion app and waits for it before the SDK
 * request goes on. It is started through start with a serialized SdkInternalRequest, whose
 * bufferSize picks the install or update texts and the default result code. Tapping the action
 * button opens the store page. On API 26 and later InstallCheckTask then polls
 * PackageManager.getChangedPackages every 500 ms, while older versions register
 * InstallationReceiver instead. Once the package shows up, onInstallationConfirmed re-enables the
 * button, which then hands the request to MerchantGatewayActivity. Back, the action bar and the
 * back icon all finish with RESULT_OK and an error code and message in the extras.
 */
package com.renreren.sdk.v2.activity

import android.annotation.TargetApi
import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.content.res.ColorStateList
import android.content.pm.ChangedPackages
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import renreren.launcher.RenreRenLauncher
import com.dalveren.foody.driver.id.R
import renreren.sdk.core.RenrerenPrefs
import core.LaunchHelper
import com.renreren.sdk.v2.activity.view.RenreRenActionBar
import com.renreren.sdk.v2.request.LinkingRequest
import com.renreren.sdk.v2.request.SdkInternalRequest
import java.lang.ref.WeakReference
import base.BaseActivity
import receiver.InstallationReceiver

class RenreRenInstallationActivity : BaseActivity(), RenreRenActionBar.OnActionListener {

    companion object {
        /**
         * Requires LaunchHelper.activityOf to return an activity for caller, or the !! throws.
         * When launched from an activity, FLAG_ACTIVITY_FORWARD_RESULT passes this screen's result
         * on to the activity that started caller, not to caller.
         */
        @JvmStatic
        fun <T> start(caller : T, request : SdkInternalRequest) {
            val activity = LaunchHelper.activityOf(caller)!!
            val intent = Intent(activity, RenreRenInstallationActivity::class.java)
            intent.putExtra("key_request_data", request)
            intent.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT)
            LaunchHelper.startWith(caller, intent)
        }
    }

    /**
     * Read on first access. The intent must carry a SdkInternalRequest under key_request_data, or
     * the cast throws.
     */
    private val requestData : SdkInternalRequest by lazy {
        intent.getSerializableExtra("key_request_data") as SdkInternalRequest
    }

    private lateinit var backIv: ImageView

    private lateinit var tvMsg: TextView

    private lateinit var tvHelp: TextView

    private lateinit var btnNextAction: TextView

    /**
     * Set only by onInstallationConfirmed. It switches the button from opening the store to
     * opening the gateway, and it makes buildResultIntent report code 5.
     */
    private var failed: Boolean = false

    override fun getThemeId(): Int {
        return R.color.themeColor
    }

    override fun getPageType(): Int {
        return R.layout.renre_ren_installation
    }

    private val helpUrl: String
        get() = "https://www.renreren.vn/faqs/ung-dung/#lam-the-nao-de-dang-ky-renreren"

    /**
     * Registered only below API 26, after the store page opens. onDestroy unregisters it in every
     * case.
     */
    private val installReceiver = InstallationReceiver(this)
    private val handler = Handler()

    override fun onBackPressed() {
        finishWithResult()
    }

    private fun finishWithResult() {
        // Drops pending InstallCheckTask runs so that none polls after the screen finishes.
        handler.removeCallbacksAndMessages(null)

        // The activity result is RESULT_OK in every case; the outcome travels in the error code
        // extras.
        setResult(Activity.RESULT_OK, buildResultIntent())
        finish()
    }

    override fun initViews() {
        backIv = findViewById<View>(R.id.back_iv) as ImageView
        backIv.setOnClickListener { finishWithResult() }

        findViewById<View>(R.id.title_iv) as TextView

        tvMsg = findViewById<View>(R.id.tvMsg) as TextView

        tvHelp = findViewById<View>(R.id.tvHelp) as TextView
        tvHelp.setOnClickListener {
            InformativeWebViewActivity.Launcher
                .start(this, helpUrl)
        }

        btnNextAction = findViewById<View>(R.id.btnNextAction) as TextView
        btnNextAction.setOnClickListener {

            // After confirmation the request goes on to the gateway. For a LinkingRequest, the
            // redirect URL is first replaced by the stored gateway value.
            if (failed) {
                (requestData as? LinkingRequest)?.let {
                    it.redirectUrl = RenrerenPrefs.getGateway()
                }
                MerchantGatewayActivity.Launcher.start(this, requestData)

                finish()
            }
            else {
                val intent = Intent(Intent.ACTION_VIEW)
                intent.data = Uri.parse("market://details?id=com.beeasy.toppay")

                // If no app handles the market link, the return leaves the button enabled and
                // starts no install check.
                try {
                    startActivity(intent)
                }
                catch (e: ActivityNotFoundException) {
                    return@setOnClickListener
                }

                // getChangedPackages exists only from API 26, so older versions rely on the
                // broadcast receiver.
                if (Build.VERSION.SDK_INT >= 26) {
                    handler.postDelayed(InstallCheckTask(this), 500)
                }
                else {
                    registerInstallReceiver()
                }
                // The button stays disabled until onInstallationConfirmed enables it, so repeated
                // taps cannot start further checks.
                disableNextAction()
            }
        }

        // 4098 shows the install texts and 4097 the update texts. Any other value keeps the
        // layout's own texts.
        when(requestData.bufferSize) {
            4098 -> {
                btnNextAction.text = getString(R.string.installLabel)

                tvMsg.text = getString(R.string.installMessage)
            }
            4097 -> {
                btnNextAction.text = getString(R.string.updateLabel)

                tvMsg.text = getString(R.string.updateMessage)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // resultCode starts at 1 and becomes 2 for 4097 or 3 for 4098. It is used only when
        // finishing before a confirmed install.
        when (requestData.bufferSize) {
            4097 -> resultCode = 2
            4098 -> resultCode = 3
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        handler.removeCallbacksAndMessages(null)
        unregisterInstallReceiver()
    }

    override fun onAction() {
        finishWithResult()
    }

    /**
     * Last sequence number returned by getChangedPackages. InstallCheckTask advances it, so later
     * polls only see newer changes.
     */
    private var changeSequence = 0

    private var resultCode = 1

    private var enabledTextColors: ColorStateList? = null
    fun onInstallationConfirmed() {
        enableNextAction()

        failed = true

        RenreRenLauncher.findRenreRenApp(this, true)
    }

    fun disableNextAction() {
        // Saves the enabled colors so that enableNextAction can restore them. If enable runs
        // before any disable, the colors stay as they are.
        enabledTextColors = btnNextAction.textColors
        btnNextAction.isEnabled = false
        btnNextAction.setTextColor(ContextCompat.getColor(this, R.color.disabledText))
    }

    fun enableNextAction() {
        btnNextAction.text = getString(R.string.continueLabel)
        btnNextAction.isEnabled = true
        enabledTextColors?.let { btnNextAction.setTextColor(it) }
    }

    /**
     * Example: a request with bufferSize 4097 finished before confirmation gives code 2 with
     * RenrerenPrefs.labelFor(2). After confirmation, code 5 is sent whatever the bufferSize.
     */
    private fun buildResultIntent() : Intent {
        val result = Intent()
        if (failed) {
            result.putExtra("com.renreren.KEY.ERROR_CODE", 5)
            result.putExtra("com.renreren.KEY.ERROR_MSG", RenrerenPrefs.labelFor(5))
        }
        else {
            result.putExtra("com.renreren.KEY.ERROR_CODE", resultCode)
            result.putExtra("com.renreren.KEY.ERROR_MSG", RenrerenPrefs.labelFor(resultCode))
        }

        return result
    }

    private fun registerInstallReceiver() {
        registerReceiver(installReceiver, InstallationReceiver.createIntentFilter())
    }

    private fun unregisterInstallReceiver() {
        try {
            unregisterReceiver(installReceiver)
        }
        catch (ignored: IllegalArgumentException) {
        } //thrown when the receiver is not registered
    }

    /**
     * Polls for the install, reposting a new task every 500 ms until the package appears or the
     * activity is destroyed. The WeakReference keeps a pending run from holding the activity
     * alive.
     */
    @TargetApi(Build.VERSION_CODES.O)
    class InstallCheckTask(activity: RenreRenInstallationActivity) : Runnable {

        private val activityRef = WeakReference(activity)

        /**
         * Poll for change packages event.
         *
         * @param host Host activity.
         * @param pm Package Manager.
         */
        private fun pollChangedPackages(host: RenreRenInstallationActivity?, pm: PackageManager?) : ChangedPackages? {
            // A collected activity arrives here as a null host, so nothing is polled.
            if (host == null || pm == null) return null

            var result : ChangedPackages? = null

            var seq = host.changeSequence
            val names = ArrayList<String>()

            do {
                // Keeps querying until no more changes; result holds the names of all batches.
                val changes = pm.getChangedPackages(seq)
                if (changes != null) {
                    // Update sequence number before check condition.
                    seq = changes.sequenceNumber
                    names.addAll(changes.packageNames)
                    // Each batch rebuilds result with the running name list, so the last one holds
                    // every name. Example: starting at 0, batches (3,[a]) and (7,[b]) followed by
                    // null give (7,[a,b]).
                    result = ChangedPackages(seq, names)
                }
            }
            while (changes != null)

            // The activity might already be destroyed; only the
            // sequence number is stored.
            if (seq > host.changeSequence) {
                host.changeSequence = seq
            }

            return result
        }

        override fun run() {
            val host = activityRef.get()

            val result = pollChangedPackages(host, host?.packageManager)

            var toppaySetupComplete = false
            // Searches every changed name for the target package. return@forEach only skips to the
            // next name.
            result?.packageNames?.forEach {
                if (it == "com.beeasy.toppay") {
                    toppaySetupComplete = true
                    return@forEach
                }
            }

            // Once the activity is gone nothing is reposted, which ends the polling chain.
            if (host != null && ! host.isDestroyed) {
                if (toppaySetupComplete) {
                    host.onInstallationConfirmed()
                }
                else {
                    host.handler.postDelayed(InstallCheckTask(host), 500)
                }
            }
        }
    }

}

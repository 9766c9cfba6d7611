/*
 * ViewModel for an About screen that shows the cache size and clears it, builds a version string
 * that includes React Native bundle versions, copies driver identifiers to the clipboard, sends
 * the user to the store to update, and starts a log report after repeated taps on the app icon.
 * Cache work runs on the IO dispatcher and returns to the main dispatcher before it writes the
 * LiveData fields the UI observes. The log report flow runs in order: recordAppIconClick sets the
 * dialog flag, reportLog broadcasts a collection request for a date range, and
 * startReportLogFakeProgress feeds the progress and finished LiveData until onCleared cancels the
 * producer.
 */
package com.dalveren.foody.driver.about

import android.annotation.SuppressLint
import android.app.Activity
import android.app.Application
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.os.Build
import android.os.SystemClock
import android.os.VibrationEffect
import android.os.Vibrator
import android.util.Log
import android.view.ViewGroup
import android.widget.Toast
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import appstate.AppContextHolder
import app.config.holder.ConfigHolder
import app.logging2.LogManager
import app.logging3.LogBroadcaster
import app.services.SpearServiceLoader
import app.threading.HandlerDispatchers
import app.util3.MarketUtils
import com.dalveren.android.base.common.DateFormatUtils
import com.dalveren.android.base.common.Secret
import com.dalveren.android.base.roboto.widget.RobotoTextView
import com.dalveren.android.foody.kit.common.LazyFactory
import com.dalveren.android.log.service.data.LogCollectMsg
import com.dalveren.android.react.service.IReactService
import com.dalveren.android.router.service.IRouterService
import com.dalveren.foody.driver.badge.BadgeManager
import com.dalveren.foody.driver.global.GlobalConfig
import com.dalveren.foody.driver.global.config.AppUpdateInterceptor
import com.dalveren.foody.driver.id.R
import com.dalveren.foody.driver.login.business.LoginRepository
import com.dalveren.foody.driver.login.ui.Utils
import com.dalveren.foody.driver.tracker.TrackerUtils
import com.dalveren.foody.driver.widgets.ToastUtil
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import reporting.ErrorReporter as ExceptionReporter

class AboutViewModule : ViewModel() {

    companion object {
        private const val TAG = "AboutViewModule"
    }

    val appVersion: String = "6.99.2"

    /**
     * Joins appVersion with the main and second bundle versions; a missing service or a negative
     * version becomes 0, so main 12 and second -1 give "6.99.2.12.0".
     */
    private val _appVersionWithRn by LazyFactory.create {
        val mainBundleVer = SpearServiceLoader.getService(IReactService::class.java)?.getBundleVersion("main")
            ?.coerceAtLeast(0) ?: 0
        val shopeePayBundleVer = SpearServiceLoader.getService(IReactService::class.java)?.getBundleVersion("shopeepay")
            ?.coerceAtLeast(0) ?: 0
        return@create "$appVersion.$mainBundleVer.$shopeePayBundleVer"
    }

    /**
     * Kept so that showToast can reuse one toast instead of stacking new ones.
     */
    private var toast: Toast? = null

    /**
     * Counts icon taps toward six. lastClickTime is set only when the sixth tap fires, so it
     * blocks taps for 1000 ms after the dialog opens.
     */
    private var clickCount = 0
    private var lastClickTime = 0L

    /**
     * Held so that onCleared can cancel a run that is still going.
     */
    private var reportLogProgressProducer: FakeProgressProducer? = null

    private var cacheSize: MutableLiveData<String> = MutableLiveData()
    var cacheSizeLive: LiveData<String> = cacheSize
        private set

    private val cacheClearing = MutableLiveData<Boolean>()
    /**
     * Observers get the clearing flag only when it changes, not on every repeated write.
     */
    val cacheClearingDistinct: LiveData<Boolean> = Transformations.distinctUntilChanged(cacheClearing)

    private val toastMessage = MutableLiveData<String>()
    val toastMessageLive: LiveData<String> = toastMessage

    /**
     * The public mutable field and showClearCacheDialogLive are the same object, so a write to
     * either is seen through both.
     */
    val showClearCacheDialog = MutableLiveData<Boolean>()
    val showClearCacheDialogLive: LiveData<Boolean> = showClearCacheDialog

    val showReportLogDialogLiveData: MutableLiveData<Boolean> by lazy { MutableLiveData<Boolean>() }

    private val reportLogProgress = MutableLiveData<Int>()
    val reportLogProgressLive: LiveData<Int> = reportLogProgress

    private val reportLogFinished = MutableLiveData<Boolean>()
    val reportLogFinishedLive: LiveData<Boolean> = reportLogFinished

    /**
     * Starts the size calculation at construction, so the first observer gets a value without
     * having to ask.
     */
    init {
        calculateCacheSize()
    }

    fun calculateCacheSize() {
        // The size is read off the main thread, but the value is set on the main dispatcher
        // because the LiveData value setter must run on the main thread.
        viewModelScope.launch(HandlerDispatchers.ioDispatcher) {
            val cacheSizeStr = CacheUtils.run { getCacheSize().formatSize() }
            withContext(HandlerDispatchers.mainDispatcher) {
                cacheSize.value = cacheSizeStr
            }
        }
    }

    fun clearCache() {
        // Set synchronously, so this method itself must be called from the main thread.
        cacheClearing.value = true
        viewModelScope.launch(HandlerDispatchers.ioDispatcher) {
            CacheUtils.clearCache()
            withContext(HandlerDispatchers.mainDispatcher) {
                cacheClearing.value = false
                toastMessage.value = Utils.getResString(R.string.cache_cleared)
                // Writes the size as "0KB" instead of measuring it again after the clear.
                cacheSize.value = "0KB"
            }
        }
    }

    // Reuses the existing toast and only replaces its text.
    @SuppressLint("ShowToast")
    fun showToast(text: String): Toast {
        (toast).let {
            // The first call creates the toast. Later calls only set the text of the toast_text
            // view, so if the view is not a ViewGroup or lacks that view, the old text stays.
            if (it == null) {
                toast = ToastUtil.makeToast(AppContextHolder.getContext(), text, Toast.LENGTH_SHORT)
            } else {
                ((it.view as? ViewGroup))?.findViewById<RobotoTextView>(R.id.toast_text)?.text = text
            }
        }
        return toast!!
    }

    fun getAppVersionWithRn() = _appVersionWithRn

    fun trackClick(targetType: String? = null, operation: String) {
        TrackerUtils.trackUserBehavior("foody_driver_about", targetType = targetType, operation = operation)
    }

    fun onClearCacheClicked() {
        showClearCacheDialog.value = true
        trackClick(
            targetType = "clear_cache",
            operation = "click"
        )
    }

    fun copyDriverInfo(activity: Activity) {
        val clipboard: ClipboardManager? =
            activity.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager?
        val app = AppContextHolder.getContext().applicationContext as Application
        val deviceId = Secret.getDeviceIdWithCache(app)
        val rnBundleVersion = SpearServiceLoader.getService(IReactService::class.java)?.getBundleVersion("main")
        val clip: ClipData =
            ClipData.newPlainText("DriverInfo", "user_id=${LoginRepository.driverInfo.userId}&device_id=$deviceId&rn_bundle_version=$rnBundleVersion")
        clipboard?.setPrimaryClip(clip)
    }

    fun onVersionUpdateClicked() {
        trackClick(targetType = "version_update", operation = "click")

        val packageName = AppContextHolder.getContext().packageName
        // If there is no package name, the method logs it, shows a toast and returns early, so it
        // never tries the store and never clears the badge.
        if (packageName.isNullOrEmpty()) {
            LogManager.logVerbose(TAG) {"onVersionUpdateClicked() >>> empty package name"}
            ToastUtil.showToast(AppContextHolder.getContext(), "fail to get package name", 3000)
            return
        }
        LogManager.logDebug(TAG) {"onVersionUpdateClicked() >>> packageName[$packageName]"}
        // If the market intent fails, the user is sent to the hybrid page with the configured
        // store URL.
        if (!MarketUtils.openInMarket(AppContextHolder.getContext(), packageName)) {
            LogManager.logVerbose(TAG) {"onVersionUpdateClicked() >>> fail to portal google play store by uri, try to portal by url:" +
                "${GlobalConfig.playStoreUrl}"}
            SpearServiceLoader.getService(IRouterService::class.java)?.build("/main/hybrid")?.putString("url", GlobalConfig.playStoreUrl)?.build()
        }

        // Clear upgrade notification after user manually clicks "update"
        BadgeManager.settingBadge.updateBadgeItem.handler?.clearBadge(AppUpdateInterceptor.latestVersion)
    }

    fun recordAppIconClick() {
        // Ignores taps within 1000 ms of the last time the dialog fired. Taps spread further apart
        // still count, because nothing resets clickCount on a timeout.
        if (SystemClock.elapsedRealtime() - lastClickTime < 1000) return

        ++clickCount
        // Taps 1 and 2 are silent. Taps 3, 4 and 5 show a toast with 3, 2 and 1 taps left. Tap 6
        // resets the count, opens the report dialog and starts the debounce window.
        if (clickCount == 6) {
            LogManager.logWarning(TAG) { "ask to report log" }
            clickCount = 0
            showReportLogDialogLiveData.value = true
            lastClickTime = SystemClock.elapsedRealtime()
        } else if (6 - clickCount <= 3) {
            showToast(AppContextHolder.getContext().getString(R.string.tip_of_fast_click_to_report_log, 6 - clickCount)).show()
        }
    }

    fun reportLog() {
        // A configured value of zero or less falls back to 2 days.
        val logDays = ConfigHolder.appConfigManager.appConfig.reportLogMaxDays.toInt()
        val dateArray = getReportLogDateArray(
            if (logDays <= 0) {
                2
            } else {
                logDays
            }
        )
        LogManager.logWarning(TAG) { "reportLog: dateArray = ${dateArray.toList()}" }

        // An empty array means the dates could not be built, so no collection message is sent.
        if (dateArray.isEmpty()) return

        val msg = LogCollectMsg()
        // Index 0 is the start date and index 1 is the end date, which is exclusive-looking
        // tomorrow as built by getReportLogDateArray.
        dateArray[0].also { msg.mBeginDate = it }
        dateArray[1].also { msg.mEndDate = it }
        LogBroadcaster.sendLogCollectMessage(msg)
    }

    fun startReportLogFakeProgress() {
        // The callback treats 100 as completion: it sets the finished flag and the success toast,
        // so reportLogProgress never receives 100 itself.
        reportLogProgressProducer = FakeProgressProducer(onProgressChange = { progress ->
            if (progress == 100) {
                reportLogFinished.value = true
                toastMessage.value = AppContextHolder.getContext().getString(R.string.report_log_success)
            } else {
                reportLogProgress.value = progress
            }
        }).also { it.start() }
    }

    /*
    * Returns [start date, end date] ("yyyy-MM-dd"): the end date is tomorrow, the start date is
    * maxLogDays before it. Returns an empty array on failure.
    * */
    fun getReportLogDateArray(maxLogDays: Int): Array<String> {
        // get today time
        return try {
            val toadyTimeString: String =
                DateFormatUtils.formatMillis(System.currentTimeMillis(), "yyyy-MM-dd")
            val calendar = Calendar.getInstance()
            // Formatting today and parsing it back drops the time of day, so the calendar then
            // moves in whole days from the start of today.
            val temp: Date? = SimpleDateFormat(
                "yyyy-MM-dd",
                Locale.getDefault()
            ).parse(toadyTimeString)
            if (temp == null) {
                LogManager.logVerbose(TAG) { "parse toadyTime return null" }
                return arrayOf()
            }
            calendar.time = temp
            calendar.add(Calendar.DATE, 1)

            // tomorrow
            val afterTodayTimeString =
                DateFormatUtils.formatMillis(calendar.timeInMillis, "yyyy-MM-dd")
            // Counts back from tomorrow, so with maxLogDays 2 the range runs from yesterday to
            // tomorrow.
            calendar.add(Calendar.DATE, -maxLogDays)
            // maxLogDays before tomorrow
            val previousDateToTodayString =
                DateFormatUtils.formatMillis(calendar.timeInMillis, "yyyy-MM-dd")

            arrayOf(previousDateToTodayString, afterTodayTimeString)
        } catch (e: IllegalArgumentException) {
            ExceptionReporter.report(e)
            LogManager.logVerbose(TAG) { "format date failed \n" + Log.getStackTraceString(e) }
            arrayOf()
        } catch (t: Throwable) {
            ExceptionReporter.report(t)
            LogManager.logVerbose(TAG) { "format date failed \n" + Log.getStackTraceString(t) }
            arrayOf()
        }
    }

    fun updateRNVersion() {
        LogManager.logWarning(TAG) { "updateRNVersion" }
        // Returns without updating when there is no vibrator; otherwise it gives a 100 ms buzz
        // before asking the React service for its newest bundle.
        val vibrator = AppContextHolder.getContext().getSystemService(Context.VIBRATOR_SERVICE) as? Vibrator ?: return
        // API 26 and above use VibrationEffect; older devices fall back to the deprecated call
        // that takes a duration.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            vibrator.vibrate(VibrationEffect.createOneShot(100, VibrationEffect.DEFAULT_AMPLITUDE))
        } else {
            @Suppress("DEPRECATION")
            vibrator.vibrate(100)
        }
        SpearServiceLoader.getService(IReactService::class.java)?.updateToNewestVersion()
    }

    override fun onCleared() {
        super.onCleared()
        // Stops the producer so that it does not keep posting progress after the ViewModel is
        // cleared.
        reportLogProgressProducer?.cancel()
        reportLogProgressProducer = null
    }
}

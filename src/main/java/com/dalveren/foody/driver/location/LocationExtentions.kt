/*
 * Turns a destination coordinate into a navigation intent for Google Maps or Waze, and keeps track
 * of device location fixes. navigateTo reads the remembered map package from GlobalConfig. When
 * none is stored, it shows an action sheet on the main dispatcher, and the sheet's click handler
 * stores the choice, opens the app through openMapApp and reports the selection. openMapApp falls
 * back to a confirm dialog that opens the app's store page when nothing can handle the intent. The
 * remaining extensions compare fixes by elapsedRealtimeNanos, keep the latest fix per provider in
 * a concurrent map, and sum hourly durations.
 */
package com.dalveren.foody.driver.location

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.location.Location
import android.net.Uri
import android.os.SystemClock
import androidx.annotation.AnyThread
import androidx.annotation.MainThread
import appstate.ActivityTracker
import appstate.AppContextHolder
import com.google.gson.JsonObject
import com.google.gson.reflect.TypeToken
import com.dalveren.android.base.common.gson.Gsons
import com.dalveren.android.base.common.gson.safelyFromJsonElementType
import com.dalveren.android.foody.kit.common.LazyFactory
import com.dalveren.foody.driver.global.GlobalConfig
import com.dalveren.foody.driver.dorrovik.popactivity.popview.actionsheet.ActionSheetDialogInfo
import com.dalveren.foody.driver.dorrovik.popactivity.popview.actionsheet.ActionSheetItem
import com.dalveren.foody.driver.tracker.TrackerUtils
import com.dalveren.foody.driver.tracker.boussole.Boussole
import app.dialog.info.ConfirmDialogInfo
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.launch
import app.logging2.LogManager
import app.util3.MarketUtils
import popdialog.PopView
import app.popup3.PopInfo
import dorrovik.ActivityPopWrapper
import dorrovik.DialogPopWrapper
import app.threading.HandlerDispatchers

object LocationExtentions {
    /**
     * Returns the object itself, giving callers a property through which to reach the singleton.
     */
    val instance get() = this

    @JvmField
    val LOCATION_EXPIRY_MILLIS = TimeUnit.SECONDS.toMillis(60)

    /**
     * The click handler in openMapsSelectorDialog compares the parsed item's itemId with the
     * itemId of these lazily created instances, so the sheet and the handler must share them.
     */
    private val googleAction by LazyFactory.create {
        ActionSheetItem(title = "Google Maps")
    }

    private val wazeAction by LazyFactory.create {
        ActionSheetItem(title = "Waze")
    }

    /**
     * Lists Google Maps first, then Waze.
     */
    private val selectedMapsDialogInfo by LazyFactory.create {
        ActionSheetDialogInfo(
            arrayListOf(
                googleAction, wazeAction
            )
        )
    }

    /**
     * Built once and reused. showGoToMarketDialog overwrites its content on each call, so the
     * shared object holds the text for the most recent package.
     */
    private val confirmDialogInfo by LazyFactory.create {
        ConfirmDialogInfo().apply {
            positiveTxt = getStringById(com.dalveren.foody.driver.id.R.string.to_market_confirm_dialog_positive)
            negativeTxt = getStringById(com.dalveren.foody.driver.id.R.string.cancel_uppercase)
        }
    }

    private val appContext: Context
        get() = AppContextHolder.context

    private val packageManager2: PackageManager
        get() = appContext.packageManager

    /**
     * Appends every item followed by '|', so the result keeps a trailing separator: [1, 2.5] gives
     * "1|2.5|". A null or empty list gives the literal text "null", not an empty string.
     */
    fun List<Number>?.toPipeSeparatedString(): String {
        if (this == null || this.size <= 0) {
            return "null"
        }

        val builder = StringBuilder()
        for (item in this) {
            builder.append(item.toString()).append('|')
        }
        return builder.toString()
    }

    @MainThread
    internal fun navigateTo(lat: Double, lon: Double, deliveryId: String? = null) {
        // A non-empty stored package skips the dialog and opens that app directly. The value is
        // written when the user picks an entry in the selector dialog.
        val selectedMaps = GlobalConfig.selectedMaps
        if (selectedMaps != "") {
            openMapApp(selectedMaps, lat, lon)
            return
        }

        // A null delivery id becomes an empty string, so the selection is still reported.
        val deliveryIdSafe = deliveryId.orEmpty()
        openMapsSelectorDialog(lat, lon, deliveryIdSafe)
    }

    @MainThread
    internal fun openGoogleMaps(lat: Double, lon: Double) {
        openMapApp("com.google.android.apps.maps", lat, lon)
    }

    @AnyThread
    fun openMapsSelectorDialog(lat: Double, lon: Double, deliveryId: String) {
        // Launching on the main dispatcher lets this be called from any thread. The sheet is
        // attached to the activity returned by ActivityTracker.awaitCurrentActivity().
        GlobalScope.launch(HandlerDispatchers.mainDispatcher()) {
            val currentActivity = ActivityTracker.awaitCurrentActivity()

            // on click listener
            val onClick =
                object : PopView.PopButtonListener {
                    override fun onButtonClick(dialog: PopView?, which: Int, data: JsonObject?) {
                        val gson = Gsons.gson
                        val type = object : TypeToken<ActionSheetItem>() {}.type
                        // The click payload is parsed back into an ActionSheetItem, and its itemId
                        // chooses which app branch runs.
                        val selectedItem = gson.safelyFromJsonElementType<ActionSheetItem>(data, type)
                        val selectedItemId = selectedItem?.itemId
                        when (selectedItemId) {
                            googleAction.itemId -> {
                                // Storing the package before opening the app means later
                                // navigateTo calls bypass this dialog.
                                GlobalConfig.selectedMaps = "com.google.android.apps.maps"
                                openMapApp("com.google.android.apps.maps", lat, lon)
                                MapDialogReporter.reportSelection(deliveryId, "google_maps")
                            }
                            wazeAction.itemId -> {
                                GlobalConfig.selectedMaps = "com.waze"
                                openMapApp("com.waze", lat, lon)
                                MapDialogReporter.reportSelection(deliveryId, "waze")
                            }
                        }
                    }
                }

            // dialog description
            val popInfo = PopInfo(
                "ActionSheetDialog",
                selectedMapsDialogInfo,
                clickListener = onClick,
                activity = currentActivity
            )

            DialogPopWrapper().showPop(popInfo)
        }
    }

    private fun openMapApp(pkgName: String, lat: Double, lon: Double) {
        val navIntent = Intent(Intent.ACTION_VIEW)
        // NEW_TASK is needed because the activity is started from the application context, not
        // from an activity.
        navIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        navIntent.setPackage(pkgName)
        navIntent.data = buildMapUri(pkgName, lat, lon)

        try {
            // resolveActivity gives null when no activity in that package handles the intent. The
            // elvis branch then offers the store page instead of starting anything.
            navIntent.resolveActivity(packageManager2)?.let {
                appContext.startActivity(navIntent)
            } ?: showGoToMarketDialog(pkgName)
        } catch (exception: Exception) {
            // Any exception from resolving or starting is logged at info level and not rethrown,
            // so the caller sees no failure.
            LogManager.logInfo("OpenMaps") {
                "tryOpenMaps(), resolveActivity failed. msg: ${exception.message}"
            }
        }
    }

    private fun showGoToMarketDialog(pkgName: String) {
        val goAppStoreDialogInfo = confirmDialogInfo.apply { content = getMarketConfirmMessage(pkgName) }
        val clickListener = ConfirmClickListener(pkgName)
        val popInfo = PopInfo(
            "ConfirmDialog",
            data = goAppStoreDialogInfo,
            clickListener = clickListener,
        )

        ActivityPopWrapper().apply { showPop(popInfo) }
    }

    private fun getMarketConfirmMessage(pkgName: String): String =
        String.format(
            getStringById(com.dalveren.foody.driver.id.R.string.to_market_confirm_dialog_content),
            if (pkgName == "com.google.android.apps.maps") "Google Maps" else "Waze"
        )

    private fun buildMapUri(pkgName: String, lat: Double, lon: Double): Uri {
        val navUrl = if (pkgName == "com.google.android.apps.maps") {
            "google.navigation:q=$lat,$lon&mode=l"
        } else {
            "https://www.waze.com/ul?ll=$lat%2C$lon&navigate=yes&zoom=1"
        }
        return Uri.parse(navUrl)
    }


    private fun getStringById(resId: Int): String {
        return appContext.getString(resId)
    }

    fun List<Long>?.sumUpToHour(hourOfTime: Int): Long {
        if (this == null || this.isEmpty()) {
            return 0L
        }
        // The list is indexed by hour, so only 0..23 is accepted. Any other hour returns 0 rather
        // than throwing.
        if (hourOfTime < 0 || hourOfTime >= 24) {
            return 0L
        }

        // sum the non-negative values up to and including the hour index
        return foldIndexed(0L) { hourIdx: Int, acc: Long, foregroundMillis: Long ->
            val value = if (hourIdx <= hourOfTime) {
                // Negative entries count as zero. For example, [100, -5, 200, 300] with hourOfTime
                // 2 sums 100 + 0 + 200 = 300, and the index-3 value is ignored.
                foregroundMillis.coerceAtLeast(0L)
            } else {
                0L
            }
            acc + value
        }
    }

    internal fun ConcurrentHashMap<String, Location>.insertLatestByProvider(
        newLocation: Location,
        logTag: String
    ): Boolean {
        // safe provider
        val newProv =
            newLocation.provider.takeIf { !it.isNullOrEmpty() } ?: run {
                // The provider is the map key, so a fix with a null or empty provider is dropped
                // and false is returned.
                LogManager.logVerbose(logTag) { "insertLatestByProvider() >>> empty provider" }
                return false
            }

        // safe location
        if (!isValidCoordinate(newLocation.latitude, newLocation.longitude)) {
            LogManager.logVerbose(logTag) { "insertLatestByProvider() >>> invalid longitude or latitude. longitude=${newLocation.longitude}, latitude=${newLocation.latitude}." }
            // report the invalid location
            Boussole.error(80600000)
            return false
        }

        // safe insert
        this[newProv]?.let { last ->
            // keep the latest one if it is newer than the new location
            if (last.isNewerThan(newLocation)) {
                LogManager.logVerbose(logTag) { "insertLatestByProvider() >>> new Location.realTime[${newLocation.elapsedRealtimeNanos}] earlier than latest[${last.elapsedRealtimeNanos}]" }
                // not updated
                return false
            }
        }

        // Reaching here means the map now holds this fix for its provider, and true tells the
        // caller the entry changed.
        this[newProv] = newLocation
        return true
    }

    /**
     * Mutates the receiver and returns that same instance, so it can be chained.
     */
    fun Location.clearSpeedIfStale(maxStaleNanos: Long): Location {
        if (isLocationStale(maxStaleNanos)) {
            speed = 0f
        }
        return this
    }

    fun Location.isLocationStale(maxLocationAgeNanos: Long): Boolean {
        // device elapsedRealtimeNanos
        val currentNanos = SystemClock.elapsedRealtimeNanos()
        // location elapsedRealtimeNanos
        val locationNanos = elapsedRealtimeNanos
        // A fix timestamped later than the current elapsed time is treated as stale, just like an
        // old one.
        val currentElapsedTimeIsInvalid = currentNanos < locationNanos
        // For example, with max age 5_000_000_000 ns, current 20e9 and fix 14e9, the age of 6e9
        // exceeds the limit, so the fix is stale. An age exactly equal to the limit is not stale.
        val locationExceedMaxAge = currentNanos - locationNanos > maxLocationAgeNanos
        return currentElapsedTimeIsInvalid || locationExceedMaxAge
    }

    fun Location.isNewerThan(other: Location): Boolean {
        return this.elapsedRealtimeNanos > other.elapsedRealtimeNanos
    }

    internal fun isValidCoordinate(lat: Double?, lng: Double?): Boolean {
        if (lat == null || lng == null) {
            return false
        }

        // Both ranges are inclusive, and a null in either argument fails the check before any
        // range is tested.
        return lat in -85.05112878..85.05112878 && lng in -180.0..180.0
    }

    /**
     * Closes the channel; a channel that is already closed is left as it is and a failure is only
     * logged.
     */
    fun closeSafely(channel: Channel<*>, logTag: String) {
        // runCatching catches anything close throws, so a failure is only logged and never reaches
        // the caller.
        runCatching { channel.close() }.onFailure {
            LogManager.logVerbose(logTag) { "closeSafely() >>> fail to close channel:$it" }
        }
    }

    fun getGoogleMapsApiKey(): String {
        val context = AppContextHolder.context
        // get api key
        val applicationInfo = context.packageManager?.getApplicationInfo(context.packageName, PackageManager.GET_META_DATA)
        val apiKey = applicationInfo?.metaData?.getString("com.google.android.geo.API_KEY")
        return apiKey ?: ""
    }

    private class ConfirmClickListener(private val pkgName: String) : PopView.PopButtonListener {
        override fun onButtonClick(dialog: PopView?, which: Int, data: JsonObject?) {
            // Only the positive button opens the store page; any other button does nothing.
            if (which == DialogInterface.BUTTON_POSITIVE) {
                MarketUtils.openInMarket(appContext, pkgName)
            }
        }
    }

    object MapDialogReporter {
        internal fun reportSelection(deliveryId: String, selection: String) {
            // An empty delivery id is only logged at verbose level; the event is still sent with
            // the empty id.
            if (deliveryId.isEmpty()) {
                LogManager.logVerbose("OpenMaps") { "mapDialogItemClickReport, deliveryId: $deliveryId" }
            }

            val reportProps =
                JsonObject().apply {
                    addProperty("delivery_id", deliveryId)
                    addProperty("selection", selection)
                    addProperty("popup_type", "map")
                    addProperty("ctx_page_type", "foody_driver_delivery_details")
                }

            // Sends a click event on the bottom popup with an empty first argument, carrying the
            // delivery id, the chosen app and fixed page context in reportProps.
            TrackerUtils.trackUserBehavior(
                "", "bottom_popup", "selection", "click", reportProps
            )
        }
    }
}

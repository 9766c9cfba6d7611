/*
 * Drives a foreground-location permission request through to a location fetch. requestPermission
 * stores the listener and flags, then asks the permission provider. handlePermissionResults then
 * picks one of three paths: fetch at once, run LocationSettingsChecker, or end with onComplete.
 * When location services are off, the settings check or the LocationServicesListener prompt may
 * send the user to system screens, and onActivityResult resumes the flow by request code. The
 * stored callback is the shared state: it is cleared on denial or refusal, and requestLocation
 * does nothing while it is null, so requestPermission must run before any later step.
 */
package location3

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.location.LocationManager
import android.provider.Settings
import androidx.core.location.LocationManagerCompat
import com.garena.location.LocationService.LSLocationPool
import com.garena.location.LocationService.LSLocationPoolCallback
import com.dalveren.sz.livechat.addon.permission.proto.PopupTapAction
import location.listener.LocationListener2
import permissionrequest.PermissionRequest2
import livechat.permission.PermissionRequester

/**
 * Handles location permission requests and related settings checks
 */
class LocationPermissionHandler(val locationServicesListener: LocationServicesListener) :
    PermissionRequester {

    /**
     * Listener for the current request; set in requestPermission and set to null when the user
     * denies permission or declines the prompt.
     */
    private var callback: LocationListener2? = null
    /**
     * When true, a granted permission goes straight to requestLocation without checking whether
     * location services are on.
     */
    private var noLocationServiceHint = false
    /**
     * Web flag of the current request; passed to LocationServicesListener, where web requests skip
     * the prompt cooldown and do not restart it.
     */
    private var isWeb = false

    // Internal component for settings checks
    private val settingsResolver = LocationSettingsChecker(this)

    /**
     * Read-only view of isWeb, used by LocationSettingsChecker when it starts the prompt cooldown.
     */
    val isWebRequest: Boolean
        get() = isWeb

    /**
     *
     * @param activity Current activity context
     * @param permissionProvider Permission request provider
     * @param noLocationServiceHint Whether to avoid showing location service dialog
     * @param isWeb Whether this is a web request
     * @param listener Callback to handle location result
     */
    override fun requestPermission(
        activity: Activity?,
        permissionProvider: app.livechat.permission.PermissionRequester,
        noLocationServiceHint: Boolean,
        isWeb: Boolean,
        listener: LocationListener2
    ) {
        // Without an activity no permission UI can be shown, so the listener fails with code -1
        // and no state is stored.
        if (activity == null) {
            listener.onFailure(-1)
            return
        }

        // Stored before the request because the result arrives later, and handlePermissionResults
        // and requestLocation read these fields then.
        this.callback = listener
        this.noLocationServiceHint = noLocationServiceHint
        this.isWeb = isWeb

        permissionProvider.requestPermissions(
            activity,
            PermissionRequest2(
                listOf("foreground_location"),
                locationServicesListener.getLocationHint(activity)
            ),
            object : app.livechat.permission.PermissionRequester.PermissionResultListener {
                override fun onResult(
                    permissionResults: List<Boolean>?,
                    authorizationStatuses: List<Int>?,
                    popupTapAction: PopupTapAction
                ) {
                    // Only permissionResults are used; authorization statuses and the popup tap
                    // action are ignored.
                    handlePermissionResults(permissionResults, activity, listener)
                }
            },
        )
    }

    /**
     * Opens the device's location settings screen
     */
    fun openLocationSettings(activity: Activity) {
        // If the settings screen cannot be started, the fetch goes ahead with popupAlreadyShown
        // true so the flow still finishes.
        try {
            val intent = Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS)
            activity.startActivityForResult(intent, REQUEST_LOCATION_SETTINGS)
        } catch (e: Exception) {
            requestLocation(activity, true)
        }
    }

    /**
     * Processes permission results
     */
    private fun handlePermissionResults(
        permissionResults: List<Boolean>?,
        activity: Activity,
        listener: LocationListener2
    ) {
        // One granted entry is enough; a null or all-false list counts as denial. For example,
        // [false, true] goes on to the location checks.
        if (permissionResults != null && permissionResults.any { it }) {
            if (noLocationServiceHint) {
                requestLocation(activity)
            } else if (!locationServicesListener.shouldPrompt(isWeb)) {
                requestLocation(activity, true)
            } else {
                val locationManager =
                    activity.getSystemService(Context.LOCATION_SERVICE) as LocationManager
                // Only disabled location services start the Play services settings check; if they
                // are enabled, the location is fetched at once.
                if (!LocationManagerCompat.isLocationEnabled(locationManager)) {
                    settingsResolver.checkLocationSettings(activity)
                } else {
                    requestLocation(activity, true)
                }
            }
        } else {
            // Clearing the callback before onComplete turns any later requestLocation call into a
            // no-op.
            callback = null
            listener.onComplete()
        }
    }

    /**
     * Requests location update
     */
    fun requestLocation(activity: Activity, popupAlreadyShown: Boolean = false) {
        // Acts only while a request is pending; after a denial or refusal the callback is null and
        // nothing is fetched.
        callback?.let { cb ->
            val showNoLocationDialog = popupAlreadyShown || noLocationServiceHint

            // Turns off background updating and look-around mode on the shared location pool
            // before asking it for a location.
            LSLocationPool.getInstance().setBackgroundUpdating(false)
            LSLocationPool.getInstance().setForLookAround(false)

            LSLocationPool.getInstance().getLocation(
                object : LSLocationPoolCallback {
                }
            )
        }
    }

    /**
     * Handles results from activities started for settings
     */
    override fun onActivityResult(
        activity: Activity,
        requestCode: Int,
        resultCode: Int,
        data: Intent?,
    ) {
        // Code 332 comes from LocationSettingsChecker's resolution dialog and 333 from
        // openLocationSettings; any other code is ignored.
        when (requestCode) {
            REQUEST_CHECK_LOCATION_SETTINGS -> {
                // Cancelling the system resolution still fetches a location, marked as already
                // prompted.
                if (resultCode == Activity.RESULT_CANCELED) {
                    requestLocation(activity, true)
                } else {
                    val locationManager =
                        activity.getSystemService(Context.LOCATION_SERVICE) as LocationManager
                    if (!LocationManagerCompat.isLocationEnabled(locationManager)) {
                        // The user accepted, but location services are still off, so the app's own
                        // prompt is shown with the native-prompt source.
                        showLocationSettingsDialog(activity, true)
                    } else {
                        requestLocation(activity, true)
                    }
                }
                // Called after either branch; only RESULT_OK counts as positive.
                locationServicesListener.onPermissionResult(resultCode == Activity.RESULT_OK)
            }

            REQUEST_LOCATION_SETTINGS -> requestLocation(activity, true)
        }
    }


    /**
     * Shows dialog prompting user to enable location services
     */
    fun showLocationSettingsDialog(
        activity: Activity,
        locationSettingsDialogShown: Boolean = false,
    ) = locationServicesListener.showLocationPrompt(
        activity,
        locationSettingsDialogShown,
        isWeb,
        object : LocationResultListener {
            // A positive answer opens the system settings; a negative one fails the pending
            // callback with code 2 and clears it.
            override fun onLocationSettingsResult(positive: Boolean) {
                if (positive) {
                    openLocationSettings(activity)
                } else {
                    callback?.onFailure(2)
                    callback = null
                }
            }
        },
    )


    /**
     * These values must match the codes used by openLocationSettings and LocationSettingsChecker
     * so that onActivityResult routes results correctly.
     */
    companion object {
        /** Request code for location settings intent */
        private const val REQUEST_LOCATION_SETTINGS = 333

        /** Request code for location check result */
        private const val REQUEST_CHECK_LOCATION_SETTINGS = 332
    }
}

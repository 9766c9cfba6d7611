/*
 * Asks Google Play services whether high-accuracy location settings are met, then hands the
 * outcome back to LocationPermissionHandler. Without Play services, or when the settings are
 * already met, it fetches the location. A resolvable failure launches the system resolution
 * dialog, whose result comes back through the handler's onActivityResult with request code 332.
 * Any other failure shows the app's own prompt.
 */
package location3

import android.app.Activity
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import com.google.android.gms.common.api.ResolvableApiException
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationServices
import com.google.android.gms.location.LocationSettingsRequest
import com.google.android.gms.location.LocationSettingsResponse
import com.google.android.gms.tasks.OnFailureListener
import com.google.android.gms.tasks.OnSuccessListener

/**
 * Helper class to check location settings
 */
class LocationSettingsChecker(private val provider: LocationPermissionHandler) {

    /**
     * Checks if location settings are enabled
     */

    fun checkLocationSettings(activity: Activity) {
        val googleApiAvailability = GoogleApiAvailability.getInstance()
        val errorCode = googleApiAvailability.isGooglePlayServicesAvailable(activity)
        // Any result other than SUCCESS skips the check and fetches with popupAlreadyShown false.
        if (errorCode != ConnectionResult.SUCCESS) {
            provider.requestLocation(activity)
            return
        }
        val builder = LocationSettingsRequest.Builder()
        val locationRequest = LocationRequest().apply {
            setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY)
        }
        val settingsRequest = builder.addLocationRequest(locationRequest).build()
        val task = LocationServices.getSettingsClient(activity).checkLocationSettings(settingsRequest)

        task.addOnSuccessListener(object : OnSuccessListener<LocationSettingsResponse> {
            override fun onSuccess(response: LocationSettingsResponse?) {
                // Settings already enabled
                provider.requestLocation(activity, true)
            }
        })

        task.addOnFailureListener(object : OnFailureListener {
            override fun onFailure(exception: Exception) {
                // Only a resolvable failure can show the system dialog; every other failure falls
                // back to the app prompt.
                if (exception is ResolvableApiException) {
                    try {
                        provider.locationServicesListener.onSettingsRequested(activity)
                        // The result arrives in the activity and has to be passed on to the
                        // handler's onActivityResult, which matches this 332 code.
                        exception.startResolutionForResult(activity, REQUEST_CHECK_LOCATION_SETTINGS)
                    } catch (e: Exception) {
                        // If the resolution cannot be launched, the app prompt is shown instead
                        // and the cooldown is not started.
                        provider.showLocationSettingsDialog(activity)
                        return
                    }
                    // Starts the prompt cooldown once the system dialog has launched; web requests
                    // are left out.
                    provider.locationServicesListener.markPrompted(provider.isWebRequest)
                } else {
                    provider.showLocationSettingsDialog(activity)
                }
            }
        })
    }

    /**
     * Must equal the handler's REQUEST_CHECK_LOCATION_SETTINGS so that onActivityResult recognizes
     * the result.
     */
    companion object {
        /** Request code for location check result */
        private const val REQUEST_CHECK_LOCATION_SETTINGS= 332
    }
}

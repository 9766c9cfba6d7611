/*
 * Shows the app's location-services prompt and enforces a one-minute cooldown between prompts for
 * non-web requests. shouldPrompt compares the current time with lastPromptTime. showLocationPrompt
 * and markPrompted update that time only when isWeb is false.
 */
package location3

import android.app.Activity
import android.content.Context
import com.google.gson.JsonObject
import app.livechat.LiveChatDialogs
import com.dalveren.foody.driver.id.R

/**
 * Handles location service related UI interactions
 */
class LocationServicesListener {
    fun shouldPrompt(isWeb: Boolean): Boolean {
        // Web requests always pass; otherwise at least 60,000 ms must have passed since the last
        // prompt. Because lastPromptTime starts at 0, the first call passes.
        return isWeb || System.currentTimeMillis() - lastPromptTime >= LAST_LOCATION_DIALOG_SHOW_DURATION
    }

    private var lastPromptTime = 0L
    /**
     * Shows location services prompt dialog
     */
    fun showLocationPrompt(
        context: Context,
        locationSettingsDialogShown: Boolean,
        isWeb:Boolean,
        listener: LocationResultListener
    ) {
        // During the cooldown the listener gets a negative result at once, so the handler fails
        // the request instead of showing a dialog.
        if (!shouldPrompt(isWeb)){
            listener.onLocationSettingsResult(false)
            return
        }
        val source = if (locationSettingsDialogShown) "location_service_native_prompt"
        else "others"
        val extra = JsonObject().apply { addProperty("last_page",source) }

        LiveChatDialogs.showLiveChatDialog(
            context = context,
            titleRes = R.string.locationPromptTitle,
            contentRes = R.string.locationPromptDescription,
            negativeRes = R.string.locationPromptNegative,
            positiveRes = R.string.locationPromptPositive,
            listener = LocationPromptCallbackImpl(listener)
        )
        // The cooldown starts when the dialog is shown, not when the user answers it.
        if (!isWeb) {
            lastPromptTime = System.currentTimeMillis()
        }
    }

    /**
     * Gets location hint text from resources
     */
    fun getLocationHint(context: Context): String = context.resources.getString(R.string.allowLocationHint)

    /**
     * Called with the result of the location settings resolution
     */
    fun onPermissionResult(positive: Boolean) {}

    fun onSettingsRequested(activity: Activity) {}

    fun markPrompted(isWeb:Boolean){
        if (!isWeb) lastPromptTime = System.currentTimeMillis()
    }

    companion object {
        /**
         * Cooldown in milliseconds: 60 * 1000 = 60,000, which is one minute.
         */
        const val LAST_LOCATION_DIALOG_SHOW_DURATION = 60 * 1000L
    }
}

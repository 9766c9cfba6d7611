/*
 * Turns dialog close and open events into a LocationResultListener result: closing reports
 * positive, opening reports negative.
 */
package location3

import app.livechat.LiveChatListener

/**
 * Implementation of LiveChatListener for location prompt
 */
internal class LocationPromptCallbackImpl(
    private val listener: LocationResultListener
) : LiveChatListener {
    override fun onClose() {
        listener.onLocationSettingsResult(true)
    }

    override fun onOpen() {
        listener.onLocationSettingsResult(false)
    }
}

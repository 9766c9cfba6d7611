/*
 * Forwards received text to the tracker module's logEvent; skipped when registry or module is
 * null.
 */
package tracker

import app.hub.ModuleHub
import app.text2.TextCallback

class TrackerEventLogger : TextCallback {
    override fun onData(data: String) {
        ModuleHub.registry?.trackerModule?.logEvent(data)
    }
}

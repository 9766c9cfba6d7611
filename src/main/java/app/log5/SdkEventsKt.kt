package app.log5

import app.info.ReportEvent
import com.ixbevo.basesdk.SdkEnv

/**
 * Forwards this event to the tracker module held by SdkEnv.
 */
fun ReportEvent.postEvent() {
    SdkEnv.getTrackerModule().reportPerfEvent(this)
}

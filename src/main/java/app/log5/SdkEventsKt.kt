package app.log5

import app.info.ReportEvent
import com.ixbevo.basesdk.SdkEnv

/**
 * Forwards this event to the user info module held by SdkEnv.
 */
fun ReportEvent.postEvent() {
    SdkEnv.userInfoModuleLazy.onEvent(this)
}

/*
 * Sends screen-check results: page tracking events, performance events and report uploads.
 */
package sdkapi

import android.content.Context
import app.tracking3.PageEvent
import app.info.ReportEvent
import com.ixbevo.basesdk.model.AppRegionType
import java.io.File

/**
 *上报
 */
interface ScreenCheckReporter {

    /**
     * This is the only member without a default body, so every implementer must provide it.
     */
    fun reportTrackEvent(trackEvent: PageEvent?)

    /**
     * Empty defaults here and in uploadReport make both calls no-ops unless overridden.
     */
    fun reportPerfEvent(perfEvent: ReportEvent) {}

    fun uploadReport(
        context: Context,
        url: String,
        nonce: String,
        region: AppRegionType?,
        checkResult: String,
        uniqueID: String?,
        debugFileNameString: String?,
        debugFileFile: File?
    ) {
    }
}

/*
 * Sends tracking events and check results to the tracker module that SdkEnv provides. track logs
 * each event as JSON at verbose level before reporting it, and uploadCheckResult passes all of its
 * arguments straight to uploadReport.
 */
package app.sdk.util

import android.content.Context
import app.tracking3.PageEvent
import app.log5.SppLog
import com.google.gson.Gson
import com.ixbevo.basesdk.SdkEnv
import com.ixbevo.basesdk.model.AppRegionType
import java.io.File

internal object TrackUtil {

    /**
     * One Gson instance is reused for every logged event.
     */
    private val gson: Gson = Gson()

    @JvmStatic
    public fun track(trackEvent: PageEvent) {
        SppLog.verbose("TrackUtil", gson.toJson(trackEvent))
        SdkEnv.getTrackerModule().reportTrackEvent(trackEvent)
    }

    @JvmStatic
    public fun uploadCheckResult(context: Context,
                                 url: String,
                                 nonce: String,
                                 region: AppRegionType?,
                                 checkResult: String,
                                 uniqueID: String?,
                                 debugFileName: String?,
                                 debugFile: File?) {
        SdkEnv.getTrackerModule().uploadReport(context, url, nonce, region, checkResult, uniqueID, debugFileName, debugFile)
    }

}

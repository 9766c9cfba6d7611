package app.factory

import android.content.Context
import android.location.LocationManager
import com.dalveren.foody.driver.global.init.tasks.traceId.TraceIdUtils
import session.SessionManager2

/**
 * Hands the client-stats report the device's GPS switch and the current session and trace ids.
 */
class AppComponentFactory(private val context: Context) {

    class GpsChecker(private val context: Context) {
        fun isGpsEnabled(): Boolean {
            val manager = context.getSystemService(Context.LOCATION_SERVICE) as? LocationManager ?: return false
            return runCatching { manager.isProviderEnabled(LocationManager.GPS_PROVIDER) }.getOrDefault(false)
        }
    }

    class PrimaryStore {
        fun getSessionId(): String? = SessionManager2.currentSession?.id

        fun getTraceId(): String? = TraceIdUtils.getTraceId()
    }

    fun getGpsChecker(): GpsChecker = GpsChecker(context)

    fun createPrimaryStore(): PrimaryStore = PrimaryStore()
}

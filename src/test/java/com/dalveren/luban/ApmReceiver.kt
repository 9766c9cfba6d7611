package com.dalveren.luban

import android.os.Looper
import android.provider.Settings
import app.receiver.PatronusEndpoints
import appstate.AppContextHolder
import com.dalveren.shopeetracker.ShopeeTracker
import org.junit.rules.ExternalResource
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubs.backend.Backend
import stubs.backend.ReportEndpoints

/** The backend stand-in as the APM receiver of a LuBan report test: started before each test, stopped after. */
class ApmReceiver : ExternalResource() {

    private lateinit var backend: Backend

    override fun before() {
        val app = RuntimeEnvironment.getApplication()
        AppContextHolder.init(app)
        Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, "5f2b7c1d9e3a4b60")
        backend = Backend.start()
        PatronusEndpoints.baseUrl = backend.baseUrl()
        ReportEndpoints.APMS_PAYLOADS.clear()
        ShopeeTracker.initialize(
            ShopeeTracker.Builder(app).setApmsTrackingUrl(PatronusEndpoints.eventReceiverUrl()).setEnabled(true)
        )
    }

    override fun after() {
        backend.stop()
    }

    /** Runs the main looper until the condition holds, for at most 15 s. */
    fun waitFor(condition: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 15_000
        while (!condition() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(50)
        }
    }
}

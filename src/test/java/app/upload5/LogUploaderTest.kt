package app.upload5

import android.app.Application
import android.content.Context
import app.bridge.TrackerEventReporter
import app.core.services.AppComponents
import app.init.SppInitTask
import app.tracking3.PageEvent
import appstate.AppContextHolder
import com.dalveren.foody.driver.global.GlobalConfig
import com.dalveren.foody.driver.login.business.LoginRepository
import com.ixbevo.basesdk.ShopeePayBaseSDK
import com.ixbevo.basesdk.model.AppRegionType
import com.ixbevo.basesdk.util.ExecutorUtils
import com.tencent.mmkv.MMKV
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import sdkapi.ScreenCheckReporter
import start.AppRunner
import java.io.File

/**
 * A liveness check's debug file goes to the host app's tracker module, for the logged-in driver, with
 * the log upload address of the check's region in the app's environment and the result's name.
 */
@RunWith(AppRunner::class)
@Config(application = Application::class)
class LogUploaderTest {

    /** The host's tracker module as the pay SDK is given it; it keeps the uploads asked for. */
    private class Tracker : ScreenCheckReporter by TrackerEventReporter() {
        val uploads = mutableListOf<List<Any?>>()
        override fun uploadReport(context: Context, url: String, nonce: String, region: AppRegionType?, checkResult: String,
                                  uniqueID: String?, debugFileNameString: String?, debugFileFile: File?) {
            uploads += listOf(url, nonce, region, checkResult, uniqueID, debugFileNameString, debugFileFile)
        }
    }

    private fun drain() = ExecutorUtils.cacheExecutors.submit {}.get()

    @Test
    fun theDebugFileGoesToTheRegionsLogUploadAddress() {
        val app = RuntimeEnvironment.getApplication()
        AppContextHolder.init(app)
        MMKV.initialize(app)
        val tracker = Tracker()
        val modules = SppInitTask.SppModuleProvider()
        ShopeePayBaseSDK.init(app, object : AppComponents by modules {
            override val config: ScreenCheckReporter get() = tracker
        })
        LoginRepository.updateTobToken("tok", 42L)
        GlobalConfig.urlEnv = "test"
        val file = File(app.filesDir, "debug.zip").apply { writeText("frames") }

        LogUploader.uploadDebugFile(app, 3, "session-1", "debug.zip", file, AppRegionType.ID)
        drain()
        assertEquals(listOf("https://tracker.iv.test.wallet-id.example/api/v2/log/upload", "42", AppRegionType.ID,
            "timeExpired", "session-1", "debug.zip", file), tracker.uploads.single())

        // live has no "test." part; Thailand's host is spelled apart; a region without one gets no address
        GlobalConfig.urlEnv = "live"
        LogUploader.uploadDebugFile(app, 12, "session-2", "debug.zip", file, AppRegionType.TH)
        LogUploader.uploadDebugFile(app, 0, "session-3", "debug.zip", file, AppRegionType.SG)
        drain()
        assertEquals(listOf("https://tracker-iv.wallet-th.example/api/v2/log/upload", "unknownResult"),
            tracker.uploads[1].let { listOf(it[0], it[3]) })
        assertEquals(listOf("", "success"), tracker.uploads[2].let { listOf(it[0], it[3]) })
    }
}

package app.liveness3

import android.app.Activity
import android.app.Application
import android.content.Intent
import com.dalveren.dalnezo.livenesscheck.ui.LivenessCheckActivity
import com.ixbevo.basesdk.api.livenesscheck.APALivenessCheckSkipConfig
import com.ixbevo.basesdk.api.livenesscheck.ILivenessCheckResultCallback
import downloader.ModelDownloader
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import start.AppRunner
import stubs.backend.Backend
import stubs.backend.ModelCdnEndpoints

/**
 * The liveness check the pay SDK registers (app.liveness3.LivenessCheckImpl): a start before init
 * opens nothing; once inited (the models' download starts) a start opens the check's screen in a new
 * task and keeps the caller's config and callback for it.
 */
@RunWith(AppRunner::class)
@Config(application = Application::class)
class LivenessCheckStartTest {

    private val backend = Backend.start()

    @After
    fun tearDown() = backend.stop()

    @Test
    fun aStartAfterInitOpensTheCheckScreenWithTheCallersCallback() {
        val app = RuntimeEnvironment.getApplication()
        ModelDownloader.cdnUrl = ModelCdnEndpoints.of(backend).cdnUrl()
        val caller = Robolectric.buildActivity(Activity::class.java).setup().get()
        val config = APALivenessCheckSkipConfig()
        val callback = ILivenessCheckResultCallback { }
        val check = LivenessCheckImpl()

        check.startLivenessCheck(caller, config, callback)
        assertNull(shadowOf(app).nextStartedActivity)

        check.init(app)
        check.startLivenessCheck(caller, config, callback)
        val started: Intent = shadowOf(app).nextStartedActivity
        assertEquals(LivenessCheckActivity::class.java.name, started.component!!.className)
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_SINGLE_TOP, started.flags)
        assertSame(callback, LivenessCheckManager.getInstance().callback)
        assertSame(config, LivenessCheckManager.getInstance().skipConfig)
    }
}

package live.player

import android.app.Activity
import android.app.Application
import android.os.Bundle
import app.config.BundleCallback
import com.dalveren.sz.mediaplayer.view.SSZMediaVideoPlayerView
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.TimeUnit
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper
import stubs.backend.Backend
import stubs.backend.Response

/**
 * The live player: a URL it is given is fetched (the transfer's start is reported, 2001) and,
 * when what comes back is no video, the play error (-2301) is reported and the player stops.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class LivePlayerTest {
    private val backend = Backend.start()

    @After
    fun tearDown() = backend.stop()

    class Events : BundleCallback {
        val codes = CopyOnWriteArrayList<Int>()
        override fun onResult(status: Int, data: Bundle?) {
            codes.add(status)
        }

        override fun onData(data: Bundle?) {}
    }

    private fun player(events: Events): LivePlayer {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        return LivePlayer(activity).apply {
            setVideoView(SSZMediaVideoPlayerView(activity, null))
            setConfig(null)
            setListener(events)
        }
    }

    @Test
    fun aUrlThatIsNoVideoEndsInAPlayError() {
        backend.route("GET", "live/clip.mp4") { Response(200, "plain words, no video frames", "video/mp4") }
        val events = Events()
        val player = player(events)

        assertEquals(0, player.startPlay(backend.baseUrl() + "live/clip.mp4", 4))
        repeat(500) {
            if (-2301 !in events.codes) {
                ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS)
                Thread.sleep(10)
            }
        }

        assertTrue(events.codes.toString(), 2001 in events.codes)
        assertTrue(events.codes.toString(), -2301 in events.codes)
        assertFalse(player.isPlaying)
        player.stop(true)
    }

    @Test
    fun theSameUrlAgainOrNoViewIsRefused() {
        val events = Events()
        val player = player(events)
        val url = backend.baseUrl() + "live/a b.mp4"

        assertEquals(0, player.startPlay(url, 4))
        assertEquals(backend.baseUrl() + "live/a%20b.mp4", player.url)
        assertEquals(-1, player.startPlay(backend.baseUrl().uppercase() + "LIVE/A%20B.MP4", 4))
        player.stop(true)

        player.setVideoView(null)
        assertEquals(-2, player.startPlay(url, 4))
    }
}

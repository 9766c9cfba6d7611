package com.dalveren.android.audioplayer.impl

import android.app.Application
import android.media.MediaMetadataRetriever
import android.media.SoundPool
import app.audio.player.AudioPlayerConfig
import app.audio.player.AudioPlayerListener
import app.services.SpearServiceLoader
import appstate.AppContextHolder
import com.dalveren.android.audioplayer.service.IAudioPlayerService
import java.io.File
import java.util.concurrent.CopyOnWriteArrayList
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowMediaMetadataRetriever

/**
 * The order and notification sounds' player (the Spear service the app looks up): a sound file is
 * loaded into the sound pool, played for its duration and reported started, then completed; a
 * config asking for no play at all is reported as an error.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class AudioPlayerImplTest {

    private val events = CopyOnWriteArrayList<String>()
    private val listener = object : AudioPlayerListener {
        override fun onStart() { events.add("start") }
        override fun onError(e: Exception) { events.add("error") }
        override fun onComplete() { events.add("complete") }
    }

    private fun player(): IAudioPlayerService {
        AppContextHolder.setContext(RuntimeEnvironment.getApplication())
        return SpearServiceLoader.getService(IAudioPlayerService::class.java)!!.apply { setPlayListener(listener) }
    }

    private fun waitFor(condition: () -> Boolean) {
        for (i in 0 until 300) {
            if (condition()) return
            ShadowLooper.idleMainLooper()
            Thread.sleep(10)
        }
    }

    private fun field(player: Any, name: String): Any? =
        AudioPlayerImpl::class.java.getDeclaredField(name).apply { isAccessible = true }.get(player)

    @Test
    fun aSoundFilePlaysForItsDurationAndCompletes() {
        val path = File(RuntimeEnvironment.getApplication().cacheDir, "order.wav").apply { writeBytes(ByteArray(64)) }.path
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_DURATION, "40")
        val player = player()

        player.play(path, AudioPlayerConfig())
        waitFor { field(player, "mCurrentLoadId") != 0 }
        val pool = field(player, "mPlayer") as SoundPool
        shadowOf(pool).notifyPathLoaded(path, true)
        waitFor { events.contains("complete") || events.contains("error") }

        assertEquals(listOf("start", "complete"), events)
        assertTrue(shadowOf(pool).wasPathPlayed(path))
        assertFalse(player.isPlaying())
    }

    @Test
    fun stopDuringLoadingReportsOnlyComplete() {
        // Checks that stopping while the sound is still loading is not reported as an error.
        val player = player()

        player.play("/sdcard/loading.wav", AudioPlayerConfig())
        waitFor { field(player, "mCurrentLoadId") != 0 }
        player.stop()
        waitFor { events.contains("complete") }

        assertEquals(listOf("complete"), events)
    }

    @Test
    fun aConfigThatPlaysNoTimesIsAnError() {
        val player = player()

        player.play("/sdcard/none.wav", AudioPlayerConfig(playTimes = 0))
        waitFor { events.isNotEmpty() }

        assertEquals(listOf("error"), events)
        assertFalse(player.isPlaying())
    }
}

package com.dalveren.sz.mediaplayer.view

import android.app.Activity
import android.app.Application
import android.view.View
import com.google.android.exoplayer2.SimpleExoPlayer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import render.SphericalRenderer
import render.VideoRenderer

/**
 * The media player's view: a player handed to it gets the view's renderer as its video output (the
 * default one when nothing else is asked), and the video's size sets how the picture fills the view:
 * whole inside it, or covering it.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class SSZMediaVideoPlayerViewTest {

    @Test
    fun thePlayersVideoIsShownAtItsOwnShape() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val view = SSZMediaVideoPlayerView(activity, null)
        activity.setContentView(view)
        val player = SimpleExoPlayer.Builder(activity).build()

        view.setPlayer(player)
        view.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY))
        view.layout(0, 0, 1000, 1000)
        view.playerListener.onVideoSizeChanged(1280, 720, 0, 1f)

        val output = view.renderer.view
        assertSame(output, view.getChildAt(0))
        assertEquals(SphericalRenderer::class.java, view.renderer.javaClass)
        assertEquals(1280, view.videoWidth)
        assertEquals(1f, output.scaleX, 0.001f)
        assertEquals(0.5625f, output.scaleY, 0.001f)

        view.setRenderMode(VideoRenderer.RENDER_MODE_FILL)
        assertEquals(1.7778f, output.scaleX, 0.001f)
        assertEquals(1f, output.scaleY, 0.001f)
        player.release()
    }
}

/*
 * Implements IAudioPlayerService with methods that do nothing and is marked @SpearNoop, so a
 * caller gets a usable object that never plays audio.
 */
package com.dalveren.android.audioplayer.service

import android.net.Uri
import app.audio.player.AudioPlayerConfig
import app.audio.player.AudioPlayerListener
import com.dalveren.android.spear.SpearNoop

@SpearNoop
class AudioPlayerNoopImpl : IAudioPlayerService {

    override fun play(resId: Int, audioPlayerConfig: AudioPlayerConfig) {

    }

    override fun play(path: String, audioPlayerConfig: AudioPlayerConfig) {

    }

    override fun play(uri: Uri, audioPlayerConfig: AudioPlayerConfig) {

    }

    override fun playAssets(assetsName: String, audioPlayerConfig: AudioPlayerConfig) {

    }

    /**
     * Returns true even though nothing plays, so callers go ahead with play calls that are then
     * silently dropped.
     */
    override fun canPlay(): Boolean = true

    override fun pause() {
    }

    override fun resume() {
    }

    override fun stop() {
    }

    /**
     * Always false, since playback never starts.
     */
    override fun isPlaying(): Boolean = false

    override fun setPlayListener(listener: AudioPlayerListener) {
    }

    override fun resetPlayListener() {
    }

    /**
     * Always null, for the same reason.
     */
    override fun getPlayingAudioConfig(): AudioPlayerConfig? {
        return null
    }

}

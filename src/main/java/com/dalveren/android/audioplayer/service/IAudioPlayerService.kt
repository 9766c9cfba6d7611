/*
 * Declares the player contract, marked @SpearService. It offers four ways to start playback
 * (resource id, path, Uri or asset name), plus pause, resume, stop, status queries and a playback
 * listener. Most calls are @MainThread, but getPlayingAudioConfig and the listener methods are
 * not.
 */
package com.dalveren.android.audioplayer.service

import android.net.Uri
import androidx.annotation.MainThread
import app.audio.player.AudioPlayerConfig
import app.audio.player.AudioPlayerListener
import com.dalveren.android.spear.SpearService

@SpearService
interface IAudioPlayerService {

    @MainThread
    fun play(resId: Int, audioPlayerConfig: AudioPlayerConfig)

    @MainThread
    fun play(path: String, audioPlayerConfig: AudioPlayerConfig)

    @MainThread
    fun play(uri: Uri, audioPlayerConfig: AudioPlayerConfig)

    /**
     * Only this overload gives its config a default, a fresh AudioPlayerConfig.
     */
    @MainThread
    fun playAssets(
        assetsName: String,
        audioPlayerConfig: AudioPlayerConfig = AudioPlayerConfig()
    )

    fun getPlayingAudioConfig(): AudioPlayerConfig?

    @MainThread
    fun canPlay(): Boolean

    @MainThread
    fun pause()

    @MainThread
    fun resume()

    @MainThread
    fun stop()

    @MainThread
    fun isPlaying(): Boolean

    fun setPlayListener(listener: AudioPlayerListener)

    fun resetPlayListener()
}

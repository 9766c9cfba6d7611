/*
 * Playback settings for one audio player; uri and streamType are mutable, and volume defaults to
 * 75.
 */
package app.audio.player

import android.media.AudioManager
import android.net.Uri

data class AudioPlayerConfig(
    var uri: Uri? = null,
    val volume: Int = 75,
    var streamType: Int = AudioManager.STREAM_MUSIC,
    val playTimes: Int = 1,
    val autoRelease: Boolean = true,
    val tag: String = "",
    val enableInterrupted: Boolean = true
)

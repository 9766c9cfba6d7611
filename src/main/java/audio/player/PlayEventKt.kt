/*
 * Routes a play event to the matching listener callback. Error events pass on the given exception,
 * or a generic one when it is null, and all other events are ignored.
 */
package audio.player

import app.audio.player.AudioPlayerListener
import com.dalveren.android.audioplayer.impl.data.PlayEvent

fun AudioPlayerListener.dispatchEvent(event: PlayEvent, exceptionOrNull: Exception? = null) {
    when (event) {
        PlayEvent.PLAY_EVENT_PLAYING -> onStart()
        PlayEvent.PLAY_EVENT_COMPLETE -> onComplete()
        PlayEvent.PLAY_EVENT_ERROR -> onError(exceptionOrNull ?: Exception("Unknown Exception"))
        else -> Unit
    }
}

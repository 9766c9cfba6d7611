/*
 * Playback callbacks; only onRelease and onInterrupted have empty defaults.
 */
package app.audio.player

interface AudioPlayerListener {
    fun onStart()
    fun onError(e: Exception)
    fun onComplete()
    fun onRelease() {}
    fun onInterrupted() {}
}

/*
 * Immutable holder of the identifiers and flags passed to playback.
 */
package app.playback2

import app.tracking.event.PreSource

class PlaybackParams(
    val lvId: String,
    val isBack: Boolean,
    val vId: String,
    val preS: PreSource?)

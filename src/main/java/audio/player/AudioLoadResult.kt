/*
 * Pairs a SoundPool with a loaded sample id and its load status.
 */
package audio.player

import android.media.SoundPool

data class AudioLoadResult(val soundPool: SoundPool, val sampleId: Int, val status: Int)

/*
 * Resumes a coroutine that is suspended on a SoundPool load, passing the pool, sample id and load
 * status.
 */
package com.dalveren.android.audioplayer.impl

import android.media.SoundPool
import audio.player.AudioLoadResult
import kotlinx.coroutines.CancellableContinuation
import kotlin.coroutines.resume

// convert callback to coroutine continuation
class AudioPlayerLoadListener(private val continuation: CancellableContinuation<AudioLoadResult>) :
    SoundPool.OnLoadCompleteListener {
    /**
     * Resumes only while the continuation is active, so a late or repeated callback is ignored.
     */
    override fun onLoadComplete(soundPool: SoundPool?, sampleId: Int, status: Int) {
        if (continuation.isActive) {
            continuation.resume(AudioLoadResult(soundPool!!, sampleId, status))
        }
    }
}

/*
 * Plays one short sound at a time through a lazily built SoundPool, from a raw resource, an asset
 * or a file path. Each play entry point runs on the main thread, refuses to start while a sound is
 * preparing or playing, stores the AudioData and passes it to prepareAndPlay. prepareAndPlay marks
 * the status PREPARE and launches a job on a single background dispatcher. That job validates the
 * config, builds the pool, suspends until the load callback fires, reads the duration, raises the
 * stream volume if needed, starts playback and then waits out the expected play time. mPlayStatus
 * is shared between the main thread and that job and drives isPlaying, and every outcome ends in
 * reset, which returns it to INIT.
 */
package com.dalveren.android.audioplayer.impl

import android.content.Context
import android.media.AudioAttributes
import android.media.SoundPool
import android.net.Uri
import app.audio.player.AudioPlayerConfig
import app.audio.player.AudioPlayerListener
import app.logging2.LogManager
import app.threading.HandlerDispatchers
import appstate.AppContextHolder
import audio.player.AudioData
import audio.player.AudioLoadResult
import audio.player.dispatchEvent
import audio.player.fromAssets
import audio.player.fromPath
import audio.player.fromResource
import com.dalveren.android.audioplayer.impl.data.FileType
import com.dalveren.android.audioplayer.impl.data.PlayEvent
import com.dalveren.android.audioplayer.impl.utils.AudioUtils
import com.dalveren.android.audioplayer.service.IAudioPlayerService
import com.dalveren.android.spear.SpearImpl
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.resumeWithException

@SpearImpl
class AudioPlayerImpl : IAudioPlayerService {
    private val context: Context = AppContextHolder.context
    private var mPlayer: SoundPool? = null

    /**
     * Written on the background dispatcher and read on the main thread, hence volatile.
     */
    @Volatile
    private var mAudioData: AudioData? = null

    @Volatile
    private var mPlayStatus: PlayEvent = PlayEvent.PLAY_EVENT_INIT

    /**
     * Sample id returned by SoundPool.load, kept so reset can unload it; 0 means nothing is
     * loaded.
     */
    @Volatile
    private var mCurrentLoadId: Int = DEFAULT_INVALID_SOUND_ID

    private var mPlayerListener: AudioPlayerListener? = null

    /**
     * Stream id returned by SoundPool.play, used by stop to halt that stream.
     */
    private var mCurrentPlayId: Int = DEFAULT_INVALID_SOUND_ID

    /**
     * Handle to the background prepare-and-play job, so stop can cancel it and playAssets can
     * close its descriptor when it finishes.
     */
    private var delayJob: Job? = null

    /**
     * Builds the pool once and reuses it afterwards; if the legacy stream type is rejected,
     * mPlayer stays null and the next call tries again.
     */
    private fun checkPlayerOrInit(audioPlayerConfig: AudioPlayerConfig): Boolean {
        if (mPlayer != null) {
            return true
        }
        val builder = SoundPool.Builder()
        builder.setMaxStreams(DEFAULT_MAX_STREAMS)

        val audioBuilder = AudioAttributes.Builder()
        val exceptionOrNull = runCatching {
            audioBuilder.setLegacyStreamType(audioPlayerConfig.streamType)
        }.exceptionOrNull()

        if (exceptionOrNull != null) {
            return false
        }

        val build = audioBuilder.build()
        builder.setAudioAttributes(build)
        mPlayer = builder.build()
        return true
    }

    private fun notifyListener(playEvent: PlayEvent) {
        LogManager.d(TAG) {
            "notifyListener() >>> playEvent=$playEvent"
        }
        // The status is updated before dispatch, so a listener that queries isPlaying sees the new
        // state.
        mPlayStatus = playEvent
        mPlayerListener?.dispatchEvent(playEvent)
    }

    override fun setPlayListener(listener: AudioPlayerListener) {
        mPlayerListener = listener
    }

    override fun getPlayingAudioConfig(): AudioPlayerConfig? {
        AudioUtils.assertMainThread()
        // Returns a config only while the status is PREPARE or PLAYING, otherwise null.
        return if (isPlaying() && mAudioData != null) {
            mAudioData?.audioConfig
        } else {
            null
        }
    }

    override fun isPlaying(): Boolean {
        AudioUtils.assertMainThread()
        return mPlayStatus == PlayEvent.PLAY_EVENT_PREPARE || mPlayStatus == PlayEvent.PLAY_EVENT_PLAYING
    }

    override fun canPlay(): Boolean {
        return true
    }

    override fun play(
        uri: Uri,
        audioPlayerConfig: AudioPlayerConfig,
    ) {
        // This Uri overload starts nothing: it throws in debug builds and only logs otherwise, as
        // do pause and resume.
        throwOrLog(
            "void play(${Uri::class.java.canonicalName}, ${AudioPlayerConfig::class.java.canonicalName}" +
                    " ) ONLY available under VN!!",
        )
    }

    private fun throwOrLog(msg: String) {
        if (AppContextHolder.isDebugMode) {
            throw IllegalStateException(msg)
        } else {
            LogManager.i(TAG) { msg }
        }
    }

    override fun pause() {
        throwOrLog("void pause() ONLY available under VN!!!")
    }

    override fun resume() {
        throwOrLog("void resume() ONLY available under VN!!!")
    }

    override fun play(resId: Int, audioPlayerConfig: AudioPlayerConfig) {
        AudioUtils.assertMainThread()
        // A second request while one is preparing or playing is dropped rather than queued.
        if (isPlaying()) {
            LogManager.w(TAG) {
                "is playing"
            }
            return
        }

        LogManager.w(TAG) {
            "play sound"
        }
        mAudioData = audioPlayerConfig.fromResource(resId)
        prepareAndPlay(mAudioData!!)
    }

    override fun playAssets(assetsName: String, audioPlayerConfig: AudioPlayerConfig) {
        AudioUtils.assertMainThread()
        if (isPlaying()) {
            LogManager.w(TAG) {
                "is playing"
            }
            return
        }

        val openResult = runCatching {
            context.assets.openFd(assetsName)
        }

        val exception = openResult.exceptionOrNull()
        if (exception != null) {
            LogManager.v(TAG) { "openFd failed $exception" }
        }

        // If the asset cannot be opened, the call returns after logging, and no status change or
        // listener event occurs.
        val afd = openResult.getOrNull() ?: return
        LogManager.w(TAG) {
            "play sound"
        }

        mAudioData = audioPlayerConfig.fromAssets(afd)
        prepareAndPlay(mAudioData!!)
        // The descriptor must stay open until SoundPool has read it, so it is closed only when the
        // job completes, whether by finishing or by cancellation.
        delayJob?.invokeOnCompletion { runCatching { afd.close() } }
    }

    override fun play(path: String, audioPlayerConfig: AudioPlayerConfig) {
        AudioUtils.assertMainThread()
        if (isPlaying()) {
            LogManager.w(TAG) {
                "is playing"
            }
            return
        }
        LogManager.w(TAG) {
            "play sound"
        }
        mAudioData = audioPlayerConfig.fromPath(path)
        prepareAndPlay(mAudioData!!)
    }

    override fun stop() {
        AudioUtils.assertMainThread()
        // Only PREPARE or PLAYING can be stopped; in any other state this is a no-op.
        if (!isPlaying()) {
            return
        }
        val currentDelayJob = delayJob
        if (currentDelayJob != null && currentDelayJob.isActive) {
            // Cancelling interrupts either the load wait or the duration delay in realPlay, so
            // that path never sends its own COMPLETE.
            delayJob?.cancel()
        }
        // Runs on the same single dispatcher as the play job, so this cleanup is serialized with
        // it. Stopping is reported to the listener as COMPLETE.
        GlobalScope.launch(HandlerDispatchers.bgSingleDispatcher) {
            mPlayer?.setOnLoadCompleteListener(null)
            mPlayer?.stop(mCurrentPlayId)
            notifyListener(PlayEvent.PLAY_EVENT_COMPLETE)
            reset()
        }
    }

    private fun reset() {
        // Unloads the sample so the one-stream pool does not keep old sounds, then clears both ids
        // and returns the status to INIT.
        if (mCurrentLoadId != DEFAULT_INVALID_SOUND_ID) {
            mPlayer?.unload(mCurrentLoadId)
        }
        mCurrentLoadId = DEFAULT_INVALID_SOUND_ID
        mCurrentPlayId = DEFAULT_INVALID_SOUND_ID
        mPlayStatus = PlayEvent.PLAY_EVENT_INIT
    }

    override fun resetPlayListener() {
        mPlayerListener = null
    }

    private fun adjustVolume(audioPlayerConfig: AudioPlayerConfig): Boolean {
        val currentVolume = AudioUtils.getCurrentStreamVolume(
            context,
            audioPlayerConfig.streamType,
        )
        val maxVolume = AudioUtils.getStreamMaxVolume(
            context,
            audioPlayerConfig.streamType,
        )
        // volume is treated as a percentage of the stream maximum: volume 60 with a maximum of 15
        // requests 9.
        val requestVolume = audioPlayerConfig.volume * maxVolume / 100
        LogManager.w(TAG) {
            "currentVolume=$currentVolume, maxVolume=$maxVolume, requestVolume=$requestVolume"
        }

        if (currentVolume < 0) {
            return false
        }

        if (maxVolume <= 0) {
            return false
        }

        // The stream volume is only ever raised, never lowered; a user volume already above the
        // request is left alone.
        if (requestVolume > currentVolume) {
            AudioUtils.setStreamVolume(context, audioPlayerConfig.streamType, requestVolume)
        }
        return true
    }

    /**
     * Turns the SoundPool load callback into a suspension: it resumes with the callback's result,
     * or fails at once for an unsupported file type or a missing pool.
     */
    private suspend fun awaitLoadComplete(audioData: AudioData): AudioLoadResult =
        suspendCancellableCoroutine { impl ->
            if (audioData.fileType !in arrayOf(
                    FileType.FILE_TYPE_LOCAL_PATH,
                    FileType.FILE_TYPE_RES,
                    FileType.FILE_TYPE_ASSETS,
                )
            ) {
                if (impl.isActive) {
                    impl.resumeWithException(
                        IllegalArgumentException("unknown file type ${audioData.fileType}"),
                    )
                }
                return@suspendCancellableCoroutine
            }
            if (mPlayer == null) {
                if (impl.isActive) {
                    impl.resumeWithException(
                        IllegalArgumentException("mPlayer == null"),
                    )
                }
                return@suspendCancellableCoroutine
            }
            // The listener is registered before load is called, so the completion callback cannot
            // be missed.
            mPlayer!!.setOnLoadCompleteListener(
                AudioPlayerLoadListener(impl),
            )

            when (audioData.fileType) {
                FileType.FILE_TYPE_LOCAL_PATH -> {
                    // this will trigger setOnLoadCompleteListener
                    mCurrentLoadId =
                        mPlayer!!.load(audioData.path, 0)
                }

                FileType.FILE_TYPE_RES -> {
                    mCurrentLoadId =
                        mPlayer!!.load(context, audioData.resId!!, 0)
                }

                FileType.FILE_TYPE_ASSETS -> {
                    mCurrentLoadId =
                        mPlayer!!.load(audioData.afd, 0)
                }

                else -> {
                    LogManager.i(TAG) {
                        "Unexpected branching"
                    }
                }
            }
        }

    private fun checkAudioConfig(audioPlayerConfig: AudioPlayerConfig): Boolean {
        if (audioPlayerConfig.volume < 0) {
            LogManager.v(TAG) {
                "checkAudioConfig() >>> invalid config field volume ${audioPlayerConfig.volume}"
            }
            return false
        }
        if (audioPlayerConfig.playTimes == 0) {
            LogManager.v(TAG) {
                "checkAudioConfig() >>> invalid config field playTimes ${audioPlayerConfig.playTimes}"
            }
            return false
        }
        return true
    }

    /**
     * PREPARE is set synchronously, before the job starts, so an immediate second play call on the
     * main thread is already rejected by isPlaying.
     */
    private fun prepareAndPlay(audioData: AudioData) {
        mPlayStatus = PlayEvent.PLAY_EVENT_PREPARE
        delayJob = GlobalScope.launch(HandlerDispatchers.bgSingleDispatcher) {
            if (!checkAudioConfig(audioData.audioConfig)) {
                LogManager.v(TAG) {
                    "prepareAndPlay() >>> invalid config ${audioData.audioConfig}"
                }
                notifyPlayError()
                return@launch
            }
            notifyListener(PlayEvent.PLAY_EVENT_PREPARE)
            if (!checkPlayerOrInit(audioData.audioConfig)) {
                LogManager.i(TAG) {
                    "prepareAndPlay() >>> create sound pool failed"
                }
                notifyPlayError()
                return@launch
            }

            // wait until the audio data is loaded
            val audioLoadResult: AudioLoadResult = try {
                awaitLoadComplete(audioData)
            } catch (e: CancellationException) {
                // Cancellation is rethrown so that stop's cancel ends the job instead of being
                // reported as a play error.
                throw e
            } catch (e: Throwable) {
                LogManager.v(TAG) { "prepareAndPlay() >>> failed to load by $e msg=${e.message}" }
                notifyPlayError()
                return@launch
            }

            // Clears the listener so a later load cannot resume this finished continuation.
            audioLoadResult.soundPool.setOnLoadCompleteListener(null)

            // SoundPool reports a successful load with status 0; any other value fails the play.
            if (audioLoadResult.status != 0) {
                LogManager.v(TAG) {
                    "prepareAndPlay() >>> SoundPool.load return illegal status=${audioLoadResult.status}"
                }
                notifyPlayError()
                return@launch
            }

            // get audio duration
            val duration = AudioUtils.getAudioDurationByFileType(context, audioData)
            // The duration drives the completion delay, so a zero or negative value cannot time
            // playback.
            if (duration <= 0L) {
                LogManager.v(TAG) {
                    "prepareAndPlay() >>> illegal audioDuration=$duration"
                }
                notifyPlayError()
                return@launch
            }

            if (!adjustVolume(audioData.audioConfig)) {
                LogManager.v(TAG) {
                    "prepareAndPlay() >>> adjustVolume failed"
                }
                notifyPlayError()
                return@launch
            }

            realPlay(
                audioLoadResult.soundPool,
                audioLoadResult.sampleId,
                audioData.audioConfig.playTimes,
                duration,
            )
        }
    }

    // play audio data impl
    private suspend fun realPlay(
        soundPool: SoundPool,
        sampleId: Int,
        playTimes: Int,
        duration: Long,
    ) {
        // The loop count is extra repetitions, so playTimes 3 gives loop 2 and three plays in
        // total; a negative playTimes gives -1, which loops forever.
        mCurrentPlayId = soundPool.play(
            sampleId,
            PLAY_RATE,
            PLAY_RATE,
            PLAY_PRIORITY,
            // playTimes < 0 means loop infinitely
            if (playTimes < 0) -1 else playTimes - 1,
            PLAY_RATE,
        )

        // SoundPool.play returns 0 when it could not start a stream.
        if (mCurrentPlayId == DEFAULT_INVALID_SOUND_ID) {
            LogManager.i(TAG) {
                "realPlay error:$mCurrentPlayId"
            }
            notifyPlayError()
            return
        }

        // play success
        if (mPlayStatus != PlayEvent.PLAY_EVENT_PLAYING) {
            notifyListener(PlayEvent.PLAY_EVENT_PLAYING)
        }

        // loop playing infinitely
        if (playTimes < 0) {
            // An endless loop never reports completion here; it stays PLAYING until stop is
            // called.
            return
        }
        // Completion is inferred from time, not from a SoundPool callback: a 2000 ms sound played
        // 3 times waits 6000 ms.
        delay(duration * playTimes)

        // skip the complete notify if playing ran into an error
        if (mPlayStatus != PlayEvent.PLAY_EVENT_ERROR) {
            // notify audio playing has completed
            notifyListener(PlayEvent.PLAY_EVENT_COMPLETE)
        }
        // reset unloads the sample and returns the status to INIT, ready for the next play
        // request.
        reset()
    }

    /**
     * ERROR is sent first and reset then puts the status back to INIT, so after any failure a new
     * play request is accepted.
     */
    private fun notifyPlayError() {
        LogManager.i(TAG) { "playing error" }
        notifyListener(PlayEvent.PLAY_EVENT_ERROR)
        reset()
    }

    companion object {
        private const val TAG = "AudioPlayerImpl"

        /**
         * Used as left volume, right volume and playback rate, all at 1.0.
         */
        private const val PLAY_RATE = 1.0f

        private const val PLAY_PRIORITY = 0

        // in SoundPool, the word `sample` refer to the sound data resource, here will always be 1
        private const val DEFAULT_MAX_STREAMS = 1

        private const val VOLUME_RATION = 1.0f

        /**
         * Both the load id and the play id use 0 as "none", matching SoundPool's failure value
         * from play.
         */
        private const val DEFAULT_INVALID_SOUND_ID = 0
    }
}

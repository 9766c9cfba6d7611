/*
 * Reads audio durations with MediaMetadataRetriever and wraps AudioManager stream-volume calls as
 * companion helpers, which hold no state except a cache of each stream's maximum volume.
 * getAudioDurationByFileType dispatches on FileType to one of three duration readers. Each reader
 * opens a fresh retriever and releases it in finally, and missing metadata or any exception gives
 * 0. The volume helpers also log and fall back to 0, or do nothing, when the service is absent or
 * throws. assertMainThread enforces the main thread only in debug mode.
 */
package com.dalveren.android.audioplayer.impl.utils

import android.content.Context
import android.content.res.AssetFileDescriptor
import android.media.AudioManager
import android.media.MediaMetadataRetriever
import android.net.Uri
import appstate.AppContextHolder
import audio.player.AudioData
import com.dalveren.android.audioplayer.impl.data.FileType
import com.dalveren.android.base.common.ThreadUtils
import com.dalveren.android.base.common.safelyToLong
import app.logging2.logDebug
import java.util.concurrent.ConcurrentHashMap

internal class AudioUtils {

    companion object {

        /**
         * Keyed by stream type, with no expiry, so the first result for a stream is kept for the
         * life of the process. A 0 produced by a failure is cached too, because getOrPut never
         * recomputes a key that is already present.
         */
        private val maxVolumeCache = ConcurrentHashMap<Int, Int>()

        /**
         * The offset and length are passed because an asset descriptor can cover only a slice of a
         * larger file.
         */
        fun getAssetsAudioDuration(afd: AssetFileDescriptor): Long {
            val media = MediaMetadataRetriever()
            return try {
                media.setDataSource(afd.fileDescriptor, afd.startOffset, afd.length)
                val duration = media.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)
                // The duration metadata is in milliseconds and comes back as text; null metadata
                // yields 0.
                duration?.safelyToLong() ?: 0L
            } catch (e: Exception) {
                logDebug("AudioUtils") { "getAssetsAudioDuration error:${e.message}" }
                0L
            } finally {
                // This runs on every path, including the returns inside try and catch, so the
                // retriever is always released.
                media.release()
            }
        }

        /**
         * path goes through Uri.parse and is resolved with the context, so it must be a Uri string
         * rather than a plain file path.
         */
        fun getResAudioDuration(context: Context, path: String): Long {
            val media = MediaMetadataRetriever()
            return try {
                media.setDataSource(context, Uri.parse(path))
                val duration = media.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)
                duration?.safelyToLong() ?: 0L
            } catch (e: Exception) {
                logDebug("AudioUtils") { "getResAudioDuration error:${e.message}" }
                0L
            } finally {
                media.release()
            }
        }

        /**
         * Takes a plain file-system path and needs no Context.
         */
        fun getAudioDuration(path: String): Long {
            val media = MediaMetadataRetriever()
            return try {
                media.setDataSource(path)
                val duration = media.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)
                duration?.safelyToLong() ?: 0L
            } catch (e: Exception) {
                logDebug("AudioUtils") { "getAudioDuration error:${e.message}" }
                0L
            } finally {
                media.release()
            }
        }

        /**
         * Assets need afd, while the resource and local-path types need path. A missing value or
         * FILE_TYPE_UNKNOWN yields null, which the trailing elvis turns into 0.
         */
        fun getAudioDurationByFileType(context: Context, audioData: AudioData): Long {
            return when (audioData.fileType) {
                FileType.FILE_TYPE_ASSETS -> {
                    audioData.afd?.let {
                        getAssetsAudioDuration(it)
                    }
                }
                FileType.FILE_TYPE_RES -> {
                    audioData.path?.let {
                        getResAudioDuration(context, it)
                    }
                }
                FileType.FILE_TYPE_LOCAL_PATH -> {
                    audioData.path?.let {
                        getAudioDuration(it)
                    }
                }
                else -> {
                    null
                }
            } ?: 0L
        }

        fun assertMainThread() {
            // When debug mode is off, this returns silently on any thread, so callers go on
            // running.
            if (!ThreadUtils.isMainThread() && AppContextHolder.isDebugMode) {
                throw IllegalAccessError("should in main thread!!!")
            }
        }

        fun getCurrentStreamVolume(context: Context, streamType: Int): Int {
            val audioManager = (context.getSystemService(Context.AUDIO_SERVICE) as AudioManager?)
            return try {
                // A null AudioManager or an exception gives 0, which callers cannot tell apart
                // from a muted stream.
                audioManager?.getStreamVolume(streamType) ?: 0
            } catch (e: Exception) {
                logDebug("AudioUtils") { "getCurrentStreamVolume error:${e.message}" }
                0
            }
        }

        fun setStreamVolume(context: Context, streamType: Int, volume: Int) {
            val audioManager = (context.getSystemService(Context.AUDIO_SERVICE) as AudioManager?)
            try {
                // FLAG_PLAY_SOUND asks the system to play its volume-change sound. A null manager
                // makes this a no-op.
                audioManager?.setStreamVolume(streamType, volume, AudioManager.FLAG_PLAY_SOUND)
            } catch (e: Exception) {
                logDebug("AudioUtils") { "setStreamVolume error:${e.message}" }
            }
        }

        fun getStreamMaxVolume(context: Context, streamType: Int): Int {
            // For example, the first call for a stream queries the manager and stores, say, 15.
            // Later calls for that stream return 15 without touching the context.
            return maxVolumeCache.getOrPut(streamType) {
                val audioManager = (context.getSystemService(Context.AUDIO_SERVICE) as AudioManager?)
                try {
                    audioManager?.getStreamMaxVolume(streamType) ?: 0
                } catch (e: Exception) {
                    logDebug("AudioUtils") { "getStreamMaxVolume error:${e.message}" }
                    0
                }
            }
        }

    }

}

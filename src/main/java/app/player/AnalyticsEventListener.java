/*
 * Turns ExoPlayer analytics callbacks into integer event codes sent to a BundleCallback, and
 * drives the LivePlayer on end, error and rendered-frame events. Video rotation and size travel in
 * a Bundle under EVT_PARAM1 and EVT_PARAM2, and the other codes carry no data.
 * onPlayerStateChanged also times each span from buffering to ready. onPlayerError sorts failures
 * by ExoPlaybackException type into codes and an onErrorRetry call on the LivePlayer. Once
 * clearListener runs, the callbacks keep updating fields and calling the LivePlayer but report
 * nothing. Most overrides only forward to the interface defaults.
 */
package app.player;

import android.annotation.TargetApi;
import android.media.MediaCodec;
import android.os.Bundle;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ParserException;
import com.google.android.exoplayer2.mediacodec.MediaCodecRenderer;

import app.config.BundleCallback;

import com.google.android.exoplayer2.util.Util;

import com.google.android.exoplayer2.metadata.Metadata;

import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.MediaMetadata;

import com.google.android.exoplayer2.analytics.AnalyticsListener;

import com.google.android.exoplayer2.source.LoadEventInfo;
import com.google.android.exoplayer2.source.MediaLoadData;
import com.google.android.exoplayer2.source.TrackGroupArray;

import live.player.LivePlayer;

import java.io.IOException;
import java.security.InvalidKeyException;
import java.util.List;

import com.google.android.exoplayer2.trackselection.TrackSelectionArray;

/**
 * The constructor takes both the callback and the LivePlayer. Only listener can change later,
 * through clearListener or the public field; monitor is final.
 */
public class AnalyticsEventListener implements AnalyticsListener {

    public BundleCallback listener;
    public final LivePlayer monitor;
    /**
     * videoWidth and videoHeight hold the last values from the five-argument onVideoSizeChanged.
     * The overload taking a VideoSize, further down, does not touch them.
     */
    public int videoWidth;
    public int videoHeight;
    /**
     * Starts at -1 so the first video format is reported unless its rotationDegrees value is also -1.
     */
    public int lastReportedValue = -1;
    /**
     * The first rendered frame clears this, and nothing in this class sets it back to true.
     */
    public boolean firstFrame = true;
    /**
     * This is the raw state from the last onPlayerStateChanged. It is stored before the switch, so
     * states the switch ignores are kept too.
     */
    public int playbackState;
    /**
     * Both in milliseconds; the total grows by the time from each state 2 to the next state 3.
     */
    public long bufferingStartTime = 0;
    public long accumulatedBufferingTime = 0;

    public AnalyticsEventListener(BundleCallback listener, LivePlayer monitor) {
        this.listener = listener;
        this.monitor = monitor;
    }


    @Override
    public void onDecoderInputFormatChanged(AnalyticsListener.EventTime eventTime, int trackType, Format format) {
        // Track type 2 is ExoPlayer's video type, so audio and text format changes return here
        // without a report.
        if (trackType != 2)
            return;
        if (listener != null) {
            int rotation = format.rotationDegrees;
            // Example: the first video format has rotation 90. That differs from the initial -1,
            // so 2011 goes out with 90 and 90 is stored. A later format that also has 90 sends
            // nothing, and one with 0 sends 2011 again.
            if (rotation != lastReportedValue) {
                Bundle param = new Bundle();
                param.putInt("EVT_PARAM1", format.rotationDegrees);
                listener.onResult(2011, param);
                // The stored value changes only when a report is actually sent. A rotation seen
                // while listener is null is therefore still compared against the older value next
                // time.
                lastReportedValue = rotation;
            }
        }
    }

    @Override
    public void onPlayerStateChanged(AnalyticsListener.EventTime eventTime, boolean playWhenReady, int playbackState) {
        this.playbackState = playbackState;
        // In ExoPlayer, state 2 is buffering, 3 is ready and 4 is ended. Idle (1) and any other
        // value fall to the default branch and do nothing beyond the stored state.
        switch (playbackState) {
            case 2:
                // A second buffering state before ready overwrites the start time, so only the
                // latest buffering span is counted.
                bufferingStartTime = System.currentTimeMillis();
                if (listener != null) {
                    listener.onResult(2007, null);
                }
                break;
            case 3:
                long currentTime = System.currentTimeMillis();
                // Example: buffering at 10,000 ms and ready at 10,750 ms add 750 to the total,
                // then the start returns to 0. That zero guard means a ready state with no
                // buffering before it adds nothing, and a repeated ready cannot count the same
                // span twice.
                if (bufferingStartTime > 0) {
                    accumulatedBufferingTime += currentTime - bufferingStartTime;
                    bufferingStartTime = 0;
                }
                if (listener != null) {
                    // For realtime playback, 2014 is sent before 2004. Both go out on every ready
                    // transition, not only the first one.
                    if (monitor.isRealtime()) {
                        listener.onResult(2014, null);
                    }
                    listener.onResult(2004, null);
                }

                break;
            case 4:
                if (listener != null) {
                    listener.onResult(2006, null);
                }
                // On end, 2006 is sent first and the LivePlayer's tasks are stopped after it.
                if (monitor != null) {
                    monitor.stopTasks();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onPlayerError(AnalyticsListener.EventTime eventTime, ExoPlaybackException error) {
        if (error == null) {
            return;
        }
        // Tasks stop for every non-null error before any code is chosen. This includes error types
        // that the switch below leaves unhandled.
        if (monitor != null) {
            monitor.stopTasks();
        }

        switch (error.type) {
            case ExoPlaybackException.TYPE_SOURCE:
                // A source error can produce up to three codes, in this order: -2306 for a parse
                // failure during realtime playback, -2305 for a key failure on a live stream, and
                // then -2301, which is sent for every source error while listener is set.
                IOException sourceError = error.getSourceException();
                if (sourceError != null) {
                    if (sourceError instanceof ParserException && monitor.isRealtime()) {
                        if (listener != null) {
                            listener.onResult(-2306, null);
                        }
                    }
                    Throwable sourceCause = sourceError.getCause();
                    // The key check looks two levels down: the source error's cause must be a
                    // RuntimeException, and that exception's own cause must be an
                    // InvalidKeyException.
                    if (sourceCause instanceof RuntimeException) {
                        sourceCause = sourceCause.getCause();
                        if (monitor.isLiveStream() && sourceCause != null && sourceCause instanceof InvalidKeyException) {
                            if (listener != null) {
                                listener.onResult(-2305, null);
                            }
                        }
                    }
                }

                if (listener != null) {
                    listener.onResult(-2301, null);
                }
                break;
            case ExoPlaybackException.TYPE_RENDERER:
                Exception rendererErr = error.getRendererException();
                // When a decoder fails to initialize, 2106 is sent and playback retries from
                // position 0. The retry is video-only when the mime type starts with "video", so
                // "video/hevc" gives true and "audio/mp4a-latm" gives false. With no mime type
                // there is no retry at all.
                if (rendererErr instanceof MediaCodecRenderer.DecoderInitializationException) {
                    if (listener != null) {
                        listener.onResult(2106, null);
                    }
                    MediaCodecRenderer.DecoderInitializationException initErr = (MediaCodecRenderer.DecoderInitializationException) rendererErr;
                    if (initErr != null) {
                        String mimeType = initErr.mimeType;
                        if (mimeType != null) {
                            boolean isVideo = mimeType.startsWith("video");
                            monitor.onErrorRetry(isVideo, 0);
                        }
                    }

                } else if (isCodecError(rendererErr)) {
                    // selectTrack receives the renderer index, and its result is read as a track
                    // type. A result of 2 sends 2101 and retries video only. A result of 1 sends
                    // 2102 and retries with onlyVideo false. Any other value sends no code but
                    // still retries with onlyVideo false. The retry happens only when the renderer
                    // index is non-negative.
                    if (monitor != null) {
                        int mediaTrack = error.rendererIndex;
                        int trackType = monitor.selectTrack(mediaTrack);
                        if (mediaTrack >= 0) {
                            boolean onlyVideo = false;
                            if (trackType == 2) {
                                onlyVideo = true;
                                if (listener != null) {
                                    listener.onResult(2101, null);
                                }
                            } else if (trackType == 1) {
                                onlyVideo = false;
                                if (listener != null) {
                                    listener.onResult(2102, null);
                                }
                            }
                            // The cast applies to getPosition's result before 1 is added. A
                            // position of 12000 gives a retry at 12001.
                            monitor.onErrorRetry(onlyVideo, (int) monitor.getPosition() + 1);
                        }
                    }
                }
                break;
            case ExoPlaybackException.TYPE_UNEXPECTED:
                RuntimeException unexpectedError = error.getUnexpectedException();
                if (isCodecError(unexpectedError)) {
                    if (monitor != null) {
                        int rendererIndex = error.rendererIndex;
                        int trackType = -1;
                        // Unlike the renderer case, a negative renderer index is treated as video
                        // and still retries. Here a negative result from selectTrack skips the
                        // retry entirely.
                        if (rendererIndex >= 0) {
                            trackType = monitor.selectTrack(rendererIndex);
                        } else {
                            trackType = 2;
                        }
                        if (trackType >= 0) {
                            boolean onlyVideo = false;
                            if (trackType == 2) {
                                onlyVideo = true;
                                if (listener != null) {
                                    listener.onResult(2101, null);
                                }
                            } else if (trackType == 1) {
                                onlyVideo = false;
                                if (listener != null) {
                                    listener.onResult(2102, null);
                                }
                            }
                            monitor.onErrorRetry(onlyVideo, (int) monitor.getPosition() + 1);
                        }
                    }
                }
                break;
        }
    }


    /**
     * The CodecException test runs only when Util.SDK_INT is at least 21. Otherwise, or when that test
     * fails, the answer is whether the top stack frame is in android.media.MediaCodec, and false
     * for an empty trace. A null error throws at getStackTrace.
     */
    public static boolean isCodecError(Exception error) {
        if (Util.SDK_INT >= 21 && isCodecException(error)) {
            return true;
        }
        StackTraceElement[] elements = error.getStackTrace();
        if (elements.length > 0) {
            return elements[0].getClassName().equals("android.media.MediaCodec");
        }
        return false;
    }

    @TargetApi(21)
    public static boolean isCodecException(Exception error) {
        return error instanceof MediaCodec.CodecException;
    }

    /**
     * Every size callback is reported; unlike onDecoderInputFormatChanged, there is no check against the previous value.
     */
    @Override
    public void onVideoSizeChanged(AnalyticsListener.EventTime eventTime, int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio) {
        // The size is stored even when no listener is set, so getVideoWidth and getVideoHeight
        // always reflect the last reported size.
        this.videoWidth = width;
        this.videoHeight = height;
        if (listener != null) {
            Bundle param = new Bundle();
            param.putInt("EVT_PARAM1", videoWidth);
            param.putInt("EVT_PARAM2", videoHeight);
            listener.onResult(2009, param);
        }
    }

    @Override
    public void onDecoderInitialized(AnalyticsListener.EventTime eventTime, int trackType, String decoderName, long initializationDurationMs) {
        // Only video decoders count. For realtime playback, 2010 is sent before 2008.
        if (trackType != 2)
            return;
        if (listener != null) {
            if (monitor.isRealtime()) {
                listener.onResult(2010, null);
            }
            listener.onResult(2008, null);
        }
    }

    /**
     * This runs later on the main thread and reads listener only at that point. If clearListener
     * runs before the posted task, 3902 is never sent.
     */
    private void reportFirstFrame() {
        if (listener != null) {
            listener.onResult(3902, null);
        }
    }

    @Override
    public void onDroppedVideoFrames(AnalyticsListener.EventTime eventTime, int droppedFrames, long elapsedMs) {
        // Each callback sends one 2107 with no data, whatever the values of droppedFrames and
        // elapsedMs.
        if (listener != null) {
            listener.onResult(2107, null);
        }
    }

    /**
     * monitor.resume runs on every rendered frame. The first-frame report goes through
     * ArchTaskExecutor.postToMainThread rather than straight to listener, once per instance unless firstFrame is set
     * back to true.
     */
    @Override
    public void onRenderedFirstFrame(AnalyticsListener.EventTime eventTime, Object output, long renderTimeMs) {
        monitor.resume();
        if (firstFrame) {
            androidx.arch.core.executor.ArchTaskExecutor.getInstance().postToMainThread(this::reportFirstFrame);
        }
        firstFrame = false;
    }

    public int getVideoWidth() {
        return videoWidth;
    }

    public int getVideoHeight() {
        return videoHeight;
    }

    /**
     * After this, the callbacks still store sizes and buffering times and still call stopTasks,
     * onErrorRetry and resume on the LivePlayer. They just send no codes.
     */
    public void clearListener() {
        listener = null;
    }

    /**
     * This override and every one after it only call the AnalyticsListener default, so none of
     * them report anything or change state here.
     */
    @Override
    public void onSeekStarted(AnalyticsListener.EventTime eventTime) {
        AnalyticsListener.super.onSeekStarted(eventTime);
    }

    @Override
    public void onPlaybackStateChanged(AnalyticsListener.EventTime eventTime, int state) {
        AnalyticsListener.super.onPlaybackStateChanged(eventTime, state);
    }

    @Override
    public void onAudioSinkError(AnalyticsListener.EventTime eventTime, Exception ex) {
        AnalyticsListener.super.onAudioSinkError(eventTime, ex);
    }

    @Override
    public void onAudioDecoderInitialized(AnalyticsListener.EventTime eventTime, String decoderName, long initializationDurationMs) {
        AnalyticsListener.super.onAudioDecoderInitialized(eventTime, decoderName, initializationDurationMs);
    }

    @Override
    public void onDecoderEnabled(AnalyticsListener.EventTime eventTime, int trackType, com.google.android.exoplayer2.decoder.DecoderCounters decoderCounters) {
        AnalyticsListener.super.onDecoderEnabled(eventTime, trackType, decoderCounters);
    }

    @Override
    public void onAudioSessionIdChanged(AnalyticsListener.EventTime eventTime, int audioSessionId) {
        AnalyticsListener.super.onAudioSessionIdChanged(eventTime, audioSessionId);
    }

    @Override
    public void onAudioCodecError(AnalyticsListener.EventTime eventTime, Exception ex) {
        AnalyticsListener.super.onAudioCodecError(eventTime, ex);
    }

    @Override
    public void onAudioPositionAdvancing(AnalyticsListener.EventTime eventTime, long initializationDurationMs) {
        AnalyticsListener.super.onAudioPositionAdvancing(eventTime, initializationDurationMs);
    }

    @Override
    public void onSurfaceSizeChanged(AnalyticsListener.EventTime eventTime, int bufferSize, int bitrateEstimate) {
        AnalyticsListener.super.onSurfaceSizeChanged(eventTime, bufferSize, bitrateEstimate);
    }

    @Override
    public void onVideoCodecError(AnalyticsListener.EventTime eventTime, Exception ex) {
        AnalyticsListener.super.onVideoCodecError(eventTime, ex);
    }

    @Override
    public void onLoadStarted(AnalyticsListener.EventTime eventTime, LoadEventInfo loadEventInfo, MediaLoadData mediaLoadData) {
        AnalyticsListener.super.onLoadStarted(eventTime, loadEventInfo, mediaLoadData);
    }

    @Override
    public void onPlaybackSuppressionReasonChanged(AnalyticsListener.EventTime eventTime, int playbackSuppressionReason) {
        AnalyticsListener.super.onPlaybackSuppressionReasonChanged(eventTime, playbackSuppressionReason);
    }

    @Override
    public void onAudioDecoderReleased(AnalyticsListener.EventTime eventTime, String name) {
        AnalyticsListener.super.onAudioDecoderReleased(eventTime, name);
    }

    @Override
    public void onTimelineChanged(AnalyticsListener.EventTime eventTime, int playbackSuppressionReason) {
        AnalyticsListener.super.onTimelineChanged(eventTime, playbackSuppressionReason);
    }

    @Override
    public void onVideoDecoderReleased(AnalyticsListener.EventTime eventTime, String decoderName) {
        AnalyticsListener.super.onVideoDecoderReleased(eventTime, decoderName);
    }

    @Override
    public void onDrmSessionManagerError(AnalyticsListener.EventTime eventTime, Exception ex) {
        AnalyticsListener.super.onDrmSessionManagerError(eventTime, ex);
    }

    @Override
    public void onShuffleModeChanged(AnalyticsListener.EventTime eventTime, boolean shuffleModeEnabled) {
        AnalyticsListener.super.onShuffleModeChanged(eventTime, shuffleModeEnabled);
    }

    @Override
    public void onVideoFrameProcessingOffset(AnalyticsListener.EventTime eventTime, long offset, int count) {
        AnalyticsListener.super.onVideoFrameProcessingOffset(eventTime, offset, count);
    }

    @Override
    public void onSeekProcessed(AnalyticsListener.EventTime eventTime) {
        AnalyticsListener.super.onSeekProcessed(eventTime);
    }

    @Override
    public void onDownstreamFormatChanged(AnalyticsListener.EventTime eventTime, MediaLoadData mediaLoadData) {
        AnalyticsListener.super.onDownstreamFormatChanged(eventTime, mediaLoadData);
    }

    @Override
    public void onLoadError(AnalyticsListener.EventTime eventTime, LoadEventInfo loadEventInfo, MediaLoadData mediaLoadData, IOException ex, boolean wasCanceled) {
        AnalyticsListener.super.onLoadError(eventTime, loadEventInfo, mediaLoadData, ex, wasCanceled);
    }

    @Override
    public void onAudioEnabled(AnalyticsListener.EventTime eventTime, com.google.android.exoplayer2.decoder.DecoderCounters decoderCounters) {
        AnalyticsListener.super.onAudioEnabled(eventTime, decoderCounters);
    }

    @Override
    public void onVideoSizeChanged(AnalyticsListener.EventTime eventTime, com.google.android.exoplayer2.video.VideoSize videoSize) {
        AnalyticsListener.super.onVideoSizeChanged(eventTime, videoSize);
    }

    @Override
    public void onAudioDisabled(AnalyticsListener.EventTime eventTime, com.google.android.exoplayer2.decoder.DecoderCounters decoderCounters) {
        AnalyticsListener.super.onAudioDisabled(eventTime, decoderCounters);
    }

    @Override
    public void onStaticMetadataChanged(AnalyticsListener.EventTime eventTime, List cues) {
        AnalyticsListener.super.onStaticMetadataChanged(eventTime, cues);
    }

    @Override
    public void onIsLoadingChanged(AnalyticsListener.EventTime eventTime, boolean isInForeground) {
        AnalyticsListener.super.onIsLoadingChanged(eventTime, isInForeground);
    }

    @Override
    public void onAudioInputFormatChanged(AnalyticsListener.EventTime eventTime, Format format) {
        AnalyticsListener.super.onAudioInputFormatChanged(eventTime, format);
    }

    @Override
    public void onPositionDiscontinuity(AnalyticsListener.EventTime eventTime, Player.PositionInfo oldPosition, Player.PositionInfo newPosition, int reason) {
        AnalyticsListener.super.onPositionDiscontinuity(eventTime, oldPosition, newPosition, reason);
    }

    @Override
    public void onDecoderDisabled(AnalyticsListener.EventTime eventTime, int trackType, com.google.android.exoplayer2.decoder.DecoderCounters decoderCounters) {
        AnalyticsListener.super.onDecoderDisabled(eventTime, trackType, decoderCounters);
    }

    @Override
    public void onPlayWhenReadyChanged(AnalyticsListener.EventTime eventTime, boolean playWhenReady, int playbackState) {
        AnalyticsListener.super.onPlayWhenReadyChanged(eventTime, playWhenReady, playbackState);
    }

    @Override
    public void onEvents(Player player, AnalyticsListener.Events events) {
        AnalyticsListener.super.onEvents(player, events);
    }

    @Override
    public void onLoadCompleted(AnalyticsListener.EventTime eventTime, LoadEventInfo loadEventInfo, MediaLoadData mediaLoadData) {
        AnalyticsListener.super.onLoadCompleted(eventTime, loadEventInfo, mediaLoadData);
    }

    @Override
    public void onAudioInputFormatChanged(AnalyticsListener.EventTime eventTime, Format format, com.google.android.exoplayer2.decoder.DecoderReuseEvaluation decoderReuseEvaluation) {
        AnalyticsListener.super.onAudioInputFormatChanged(eventTime, format, decoderReuseEvaluation);
    }

    @Override
    public void onVideoEnabled(AnalyticsListener.EventTime eventTime, com.google.android.exoplayer2.decoder.DecoderCounters decoderCounters) {
        AnalyticsListener.super.onVideoEnabled(eventTime, decoderCounters);
    }

    @Override
    public void onVolumeChanged(AnalyticsListener.EventTime eventTime, float volume) {
        AnalyticsListener.super.onVolumeChanged(eventTime, volume);
    }

    @Override
    public void onIsPlayingChanged(AnalyticsListener.EventTime eventTime, boolean isPlaying) {
        AnalyticsListener.super.onIsPlayingChanged(eventTime, isPlaying);
    }

    @Override
    public void onMediaItemTransition(AnalyticsListener.EventTime eventTime, MediaItem mediaItem, int reason) {
        AnalyticsListener.super.onMediaItemTransition(eventTime, mediaItem, reason);
    }

    @Override
    public void onPlaybackParametersChanged(AnalyticsListener.EventTime eventTime, PlaybackParameters playbackParameters) {
        AnalyticsListener.super.onPlaybackParametersChanged(eventTime, playbackParameters);
    }

    @Override
    public void onVideoDecoderInitialized(AnalyticsListener.EventTime eventTime, String decoderName, long initializedTimestampMs) {
        AnalyticsListener.super.onVideoDecoderInitialized(eventTime, decoderName, initializedTimestampMs);
    }

    @Override
    public void onAudioUnderrun(AnalyticsListener.EventTime eventTime, int droppedFrames, long mediaStartTimeMs, long mediaEndTimeMs) {
        AnalyticsListener.super.onAudioUnderrun(eventTime, droppedFrames, mediaStartTimeMs, mediaEndTimeMs);
    }

    @Override
    public void onDrmSessionAcquired(AnalyticsListener.EventTime eventTime) {
        AnalyticsListener.super.onDrmSessionAcquired(eventTime);
    }

    @Override
    public void onDrmKeysLoaded(AnalyticsListener.EventTime eventTime) {
        AnalyticsListener.super.onDrmKeysLoaded(eventTime);
    }

    @Override
    public void onDrmKeysRestored(AnalyticsListener.EventTime eventTime) {
        AnalyticsListener.super.onDrmKeysRestored(eventTime);
    }

    @Override
    public void onTracksChanged(AnalyticsListener.EventTime eventTime, TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
        AnalyticsListener.super.onTracksChanged(eventTime, trackGroups, trackSelections);
    }

    @Override
    public void onPositionDiscontinuity(AnalyticsListener.EventTime eventTime, int loadErrorCount) {
        AnalyticsListener.super.onPositionDiscontinuity(eventTime, loadErrorCount);
    }

    @Override
    public void onAudioDecoderInitialized(AnalyticsListener.EventTime eventTime, String decoderName, long initializedTimestampMs, long initializationDurationMs) {
        AnalyticsListener.super.onAudioDecoderInitialized(eventTime, decoderName, initializedTimestampMs, initializationDurationMs);
    }

    @Override
    public void onVideoDecoderInitialized(AnalyticsListener.EventTime eventTime, String decoderName, long initializedTimestampMs, long initializationDurationMs) {
        AnalyticsListener.super.onVideoDecoderInitialized(eventTime, decoderName, initializedTimestampMs, initializationDurationMs);
    }

    @Override
    public void onDrmKeysRemoved(AnalyticsListener.EventTime eventTime) {
        AnalyticsListener.super.onDrmKeysRemoved(eventTime);
    }

    @Override
    public void onDrmSessionReleased(AnalyticsListener.EventTime eventTime) {
        AnalyticsListener.super.onDrmSessionReleased(eventTime);
    }

    @Override
    public void onVideoDisabled(AnalyticsListener.EventTime eventTime, com.google.android.exoplayer2.decoder.DecoderCounters decoderCounters) {
        AnalyticsListener.super.onVideoDisabled(eventTime, decoderCounters);
    }

    @Override
    public void onSkipSilenceEnabledChanged(AnalyticsListener.EventTime eventTime, boolean repeatMode) {
        AnalyticsListener.super.onSkipSilenceEnabledChanged(eventTime, repeatMode);
    }

    @Override
    public void onUpstreamDiscarded(AnalyticsListener.EventTime eventTime, MediaLoadData mediaLoadData) {
        AnalyticsListener.super.onUpstreamDiscarded(eventTime, mediaLoadData);
    }

    @Override
    public void onVideoInputFormatChanged(AnalyticsListener.EventTime eventTime, Format format, com.google.android.exoplayer2.decoder.DecoderReuseEvaluation decoderReuseEvaluation) {
        AnalyticsListener.super.onVideoInputFormatChanged(eventTime, format, decoderReuseEvaluation);
    }

    @Override
    public void onMetadata(AnalyticsListener.EventTime eventTime, Metadata metadata) {
        AnalyticsListener.super.onMetadata(eventTime, metadata);
    }

    @Override
    public void onVideoInputFormatChanged(AnalyticsListener.EventTime eventTime, Format format) {
        AnalyticsListener.super.onVideoInputFormatChanged(eventTime, format);
    }

    @Override
    public void onMediaMetadataChanged(AnalyticsListener.EventTime eventTime, MediaMetadata error) {
        AnalyticsListener.super.onMediaMetadataChanged(eventTime, error);
    }

    @Override
    public void onRepeatModeChanged(AnalyticsListener.EventTime eventTime, int repeatMode) {
        AnalyticsListener.super.onRepeatModeChanged(eventTime, repeatMode);
    }

    @Override
    public void onBandwidthEstimate(AnalyticsListener.EventTime eventTime, int state, long created, long firstByteReceived) {
        AnalyticsListener.super.onBandwidthEstimate(eventTime, state, created, firstByteReceived);
    }

    @Override
    public void onPlayerReleased(AnalyticsListener.EventTime eventTime) {
        AnalyticsListener.super.onPlayerReleased(eventTime);
    }

    @Override
    public void onLoadCanceled(AnalyticsListener.EventTime eventTime, LoadEventInfo loadEventInfo, MediaLoadData mediaLoadData) {
        AnalyticsListener.super.onLoadCanceled(eventTime, loadEventInfo, mediaLoadData);
    }
}

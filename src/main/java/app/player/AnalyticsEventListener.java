package app.player;

import android.annotation.TargetApi;
import android.media.MediaCodec;
import android.os.Bundle;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ParserException;
import com.google.android.exoplayer2.mediacodec.MediaCodecRenderer;

import app.config.BundleCallback;

import d7.o0_2;

import e7.z_2;

import f5.d1_2;
import f5.e1_2;
import f5.p0_2;
import f5.t0_2;
import f5.u0_2;

import g5.g1_2;

import i6.m_2;
import i6.p_2;
import i6.s0_2;

import live.player.LivePlayer;

import java.io.IOException;
import java.security.InvalidKeyException;
import java.util.List;

import z6.l;

/**
 * Turns player analytics callbacks into numeric codes for listener and drives retries and task
 * stops on monitor. Callbacks not handled here only call the interface defaults.
 */
public class AnalyticsEventListener implements g1_2 {

    public BundleCallback listener;
    public final LivePlayer monitor;
    public int videoWidth;
    public int videoHeight;
    /**
     * Starts at -1 so the first video format is reported unless its u value is also -1.
     */
    public int lastReportedValue = -1;
    public boolean firstFrame = true;
    public int playbackState;
    /**
     * Both in milliseconds; the total grows by the time from the latest state 2 to each state 3.
     */
    public long bufferingStartTime = 0;
    public long accumulatedBufferingTime = 0;

    public AnalyticsEventListener(BundleCallback listener, LivePlayer monitor) {
        this.listener = listener;
        this.monitor = monitor;
    }


    /**
     * Video formats only (track type 2). A value equal to the last one sent is not sent again, and
     * the last value advances only when a listener received it.
     */
    @Override
    public void f0(g1_2.a_2 eventTime, int trackType, p0_2 format) {
        if (trackType != 2)
            return;
        if (listener != null) {
            int rotation = format.u;
            if (rotation != lastReportedValue) {
                Bundle param = new Bundle();
                param.putInt("EVT_PARAM1", format.u);
                listener.onResult(2011, param);
                lastReportedValue = rotation;
            }
        }
    }

    /**
     * State 2 marks the buffering start, 3 adds the buffered time and reports readiness, and 4
     * reports the end and stops monitor tasks. Other states are only stored.
     */
    @Override
    public void h0(g1_2.a_2 eventTime, boolean playWhenReady, int playbackState) {
        this.playbackState = playbackState;
        switch (playbackState) {
            case 2:
                bufferingStartTime = System.currentTimeMillis();
                if (listener != null) {
                    listener.onResult(2007, null);
                }
                break;
            case 3:
                long currentTime = System.currentTimeMillis();
                accumulatedBufferingTime += currentTime - bufferingStartTime;
                if (listener != null) {
                    // Realtime playback gets 2014 ahead of 2004.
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
                if (monitor != null) {
                    monitor.stopTasks();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Every non-null error stops monitor tasks first, whatever its type; types without a case do
     * nothing more.
     */
    @Override
    public void j(g1_2.a_2 eventTime, ExoPlaybackException error) {
        if (error == null) {
            return;
        }
        if (monitor != null) {
            monitor.stopTasks();
        }

        switch (error.type) {
            case ExoPlaybackException.TYPE_SOURCE:
                IOException sourceError = error.getSourceException();
                if (sourceError != null) {
                    // The specific codes -2306 and -2305 go out before the general -2301, which
                    // every source error gets.
                    if (sourceError instanceof ParserException && monitor.isRealtime()) {
                        if (listener != null) {
                            listener.onResult(-2306, null);
                        }
                    }
                    // The key error is matched only two levels down, inside a RuntimeException
                    // cause; a direct InvalidKeyException cause is not matched.
                    Throwable sourceCause = sourceError.getCause();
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
                // A decoder setup failure retries from position 0. The retry is video-only when
                // the mime type starts with "video", and is skipped when the mime type is null.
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
                    if (monitor != null) {
                        // A retry follows only for a renderer index of 0 or more.
                        int mediaTrack = error.rendererIndex;
                        int trackType = monitor.selectTrack(mediaTrack);
                        if (mediaTrack >= 0) {
                            boolean onlyVideo = false;
                            // Track type 2 retries video only and sends 2101, and type 1 sends
                            // 2102. Any other type retries with onlyVideo false and sends no code.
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
                            // getPosition() is narrowed to int before 1 is added, so the retry
                            // starts one unit past the current position.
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
                        // Without a renderer index the failure is treated as video; a negative
                        // track type from selectTrack skips the retry.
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
     * The CodecException test runs only when o0_2.a is at least 21. Otherwise, or when that test
     * fails, the answer is whether the top stack frame is in android.media.MediaCodec, and false
     * for an empty trace. A null error throws at getStackTrace.
     */
    public static boolean isCodecError(Exception error) {
        if (o0_2.a >= 21 && isCodecException(error)) {
            return true;
        }
        StackTraceElement[] elements = error.getStackTrace();
        if (elements.length > 0) {
            return elements[0].getClassName().equals("android.media.MediaCodec");
        }
        return false;
    }

    /**
     * Kept apart so the API 21 CodecException class is referenced only here, and isCodecError
     * reaches it only after its check.
     */
    @TargetApi(21)
    public static boolean isCodecException(Exception error) {
        return error instanceof MediaCodec.CodecException;
    }

    /**
     * Every size callback is reported; unlike f0, there is no check against the previous value.
     */
    @Override
    public void k0(g1_2.a_2 eventTime, int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio) {
        this.videoWidth = width;
        this.videoHeight = height;
        if (listener != null) {
            Bundle param = new Bundle();
            param.putInt("EVT_PARAM1", videoWidth);
            param.putInt("EVT_PARAM2", videoHeight);
            listener.onResult(2009, param);
        }
    }

    /**
     * Video decoders only; realtime playback gets 2010 before 2008.
     */
    @Override
    public void m(g1_2.a_2 eventTime, int trackType, String decoderName, long initializationDurationMs) {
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
     * Reads listener when it runs, so a listener cleared in between gets no 3902.
     */
    private void reportFirstFrame() {
        if (listener != null) {
            listener.onResult(3902, null);
        }
    }

    /**
     * Sends 2107 for every dropped-frame callback; the counts are not forwarded.
     */
    @Override
    public void m0(g1_2.a_2 eventTime, int droppedFrames, long elapsedMs) {
        if (listener != null) {
            listener.onResult(2107, null);
        }
    }

    /**
     * monitor.resume runs on every rendered frame. The first-frame report goes through
     * f3.a_2.c().d rather than straight to listener, once per instance unless firstFrame is set
     * back to true.
     */
    @Override
    public void u(g1_2.a_2 eventTime, Object output, long renderTimeMs) {
        monitor.resume();
        if (firstFrame) {
            f3.a_2.c().d(this::reportFirstFrame);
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
     * Only silences listener; monitor calls such as stopTasks and onErrorRetry still happen.
     */
    public void clearListener() {
        listener = null;
    }

    @Override
    public void A(g1_2.a_2 eventTime) {
        g1_2.super.A(eventTime);
    }

    @Override
    public void B(g1_2.a_2 eventTime, int state) {
        g1_2.super.B(eventTime, state);
    }

    @Override
    public void C(g1_2.a_2 eventTime, Exception ex) {
        g1_2.super.C(eventTime, ex);
    }

    @Override
    public void D(g1_2.a_2 eventTime, String decoderName, long initializationDurationMs) {
        g1_2.super.D(eventTime, decoderName, initializationDurationMs);
    }

    @Override
    public void E(g1_2.a_2 eventTime, int trackType, j5.d_2 decoderCounters) {
        g1_2.super.E(eventTime, trackType, decoderCounters);
    }

    @Override
    public void F(g1_2.a_2 eventTime, int audioSessionId) {
        g1_2.super.F(eventTime, audioSessionId);
    }

    @Override
    public void G(g1_2.a_2 eventTime, Exception ex) {
        g1_2.super.G(eventTime, ex);
    }

    @Override
    public void H(g1_2.a_2 eventTime, long initializationDurationMs) {
        g1_2.super.H(eventTime, initializationDurationMs);
    }

    @Override
    public void I(g1_2.a_2 eventTime, int bufferSize, int bitrateEstimate) {
        g1_2.super.I(eventTime, bufferSize, bitrateEstimate);
    }

    @Override
    public void J(g1_2.a_2 eventTime, Exception ex) {
        g1_2.super.J(eventTime, ex);
    }

    @Override
    public void K(g1_2.a_2 eventTime, m_2 loadEventInfo, p_2 mediaLoadData) {
        g1_2.super.K(eventTime, loadEventInfo, mediaLoadData);
    }

    @Override
    public void L(g1_2.a_2 eventTime, int playbackSuppressionReason) {
        g1_2.super.L(eventTime, playbackSuppressionReason);
    }

    @Override
    public void M(g1_2.a_2 eventTime, String name) {
        g1_2.super.M(eventTime, name);
    }

    @Override
    public void N(g1_2.a_2 eventTime, int playbackSuppressionReason) {
        g1_2.super.N(eventTime, playbackSuppressionReason);
    }

    @Override
    public void O(g1_2.a_2 eventTime, String decoderName) {
        g1_2.super.O(eventTime, decoderName);
    }

    @Override
    public void P(g1_2.a_2 eventTime, Exception ex) {
        g1_2.super.P(eventTime, ex);
    }

    @Override
    public void Q(g1_2.a_2 eventTime, boolean shuffleModeEnabled) {
        g1_2.super.Q(eventTime, shuffleModeEnabled);
    }

    @Override
    public void R(g1_2.a_2 eventTime, long offset, int count) {
        g1_2.super.R(eventTime, offset, count);
    }

    @Override
    public void S(g1_2.a_2 eventTime) {
        g1_2.super.S(eventTime);
    }

    @Override
    public void T(g1_2.a_2 eventTime, p_2 mediaLoadData) {
        g1_2.super.T(eventTime, mediaLoadData);
    }

    @Override
    public void U(g1_2.a_2 eventTime, m_2 loadEventInfo, p_2 mediaLoadData, IOException ex, boolean wasCanceled) {
        g1_2.super.U(eventTime, loadEventInfo, mediaLoadData, ex, wasCanceled);
    }

    @Override
    public void V(g1_2.a_2 eventTime, j5.d_2 decoderCounters) {
        g1_2.super.V(eventTime, decoderCounters);
    }

    @Override
    public void W(g1_2.a_2 eventTime, z5.a_2 videoSize) {
        g1_2.super.W(eventTime, videoSize);
    }

    @Override
    public void X(g1_2.a_2 eventTime, j5.d_2 decoderCounters) {
        g1_2.super.X(eventTime, decoderCounters);
    }

    @Override
    public void Y(g1_2.a_2 eventTime, List cues) {
        g1_2.super.Y(eventTime, cues);
    }

    @Override
    public void Z(g1_2.a_2 eventTime, boolean isInForeground) {
        g1_2.super.Z(eventTime, isInForeground);
    }

    @Override
    public void a(g1_2.a_2 eventTime, p0_2 format) {
        g1_2.super.a(eventTime, format);
    }

    @Override
    public void a0(g1_2.a_2 eventTime, e1_2.f_2 oldPosition, e1_2.f_2 newPosition, int reason) {
        g1_2.super.a0(eventTime, oldPosition, newPosition, reason);
    }

    @Override
    public void b(g1_2.a_2 eventTime, int trackType, j5.d_2 decoderCounters) {
        g1_2.super.b(eventTime, trackType, decoderCounters);
    }

    @Override
    public void b0(g1_2.a_2 eventTime, boolean playWhenReady, int playbackState) {
        g1_2.super.b0(eventTime, playWhenReady, playbackState);
    }

    @Override
    public void c(e1_2 player, g1_2.b_2 events) {
        g1_2.super.c(player, events);
    }

    @Override
    public void c0(g1_2.a_2 eventTime, m_2 loadEventInfo, p_2 mediaLoadData) {
        g1_2.super.c0(eventTime, loadEventInfo, mediaLoadData);
    }

    @Override
    public void d(g1_2.a_2 eventTime, p0_2 format, j5.e_2 decoderReuseEvaluation) {
        g1_2.super.d(eventTime, format, decoderReuseEvaluation);
    }

    @Override
    public void d0(g1_2.a_2 eventTime, j5.d_2 decoderCounters) {
        g1_2.super.d0(eventTime, decoderCounters);
    }

    @Override
    public void e(g1_2.a_2 eventTime, float volume) {
        g1_2.super.e(eventTime, volume);
    }

    @Override
    public void e0(g1_2.a_2 eventTime, boolean isPlaying) {
        g1_2.super.e0(eventTime, isPlaying);
    }

    @Override
    public void f(g1_2.a_2 eventTime, t0_2 mediaItem, int reason) {
        g1_2.super.f(eventTime, mediaItem, reason);
    }

    @Override
    public void g(g1_2.a_2 eventTime, d1_2 playbackParameters) {
        g1_2.super.g(eventTime, playbackParameters);
    }

    @Override
    public void g0(g1_2.a_2 eventTime, String decoderName, long initializedTimestampMs) {
        g1_2.super.g0(eventTime, decoderName, initializedTimestampMs);
    }

    @Override
    public void h(g1_2.a_2 eventTime, int droppedFrames, long mediaStartTimeMs, long mediaEndTimeMs) {
        g1_2.super.h(eventTime, droppedFrames, mediaStartTimeMs, mediaEndTimeMs);
    }

    @Override
    public void i(g1_2.a_2 eventTime) {
        g1_2.super.i(eventTime);
    }

    @Override
    public void i0(g1_2.a_2 eventTime) {
        g1_2.super.i0(eventTime);
    }

    @Override
    public void j0(g1_2.a_2 eventTime) {
        g1_2.super.j0(eventTime);
    }

    @Override
    public void k(g1_2.a_2 eventTime, s0_2 trackGroups, l trackSelections) {
        g1_2.super.k(eventTime, trackGroups, trackSelections);
    }

    @Override
    public void l(g1_2.a_2 eventTime, int loadErrorCount) {
        g1_2.super.l(eventTime, loadErrorCount);
    }

    @Override
    public void l0(g1_2.a_2 eventTime, String decoderName, long initializedTimestampMs, long initializationDurationMs) {
        g1_2.super.l0(eventTime, decoderName, initializedTimestampMs, initializationDurationMs);
    }

    @Override
    public void n(g1_2.a_2 eventTime, String decoderName, long initializedTimestampMs, long initializationDurationMs) {
        g1_2.super.n(eventTime, decoderName, initializedTimestampMs, initializationDurationMs);
    }

    @Override
    public void n0(g1_2.a_2 eventTime) {
        g1_2.super.n0(eventTime);
    }

    @Override
    public void o(g1_2.a_2 eventTime) {
        g1_2.super.o(eventTime);
    }

    @Override
    public void o0(g1_2.a_2 eventTime, j5.d_2 decoderCounters) {
        g1_2.super.o0(eventTime, decoderCounters);
    }

    @Override
    public void p(g1_2.a_2 eventTime, boolean repeatMode) {
        g1_2.super.p(eventTime, repeatMode);
    }

    @Override
    public void q(g1_2.a_2 eventTime, p_2 mediaLoadData) {
        g1_2.super.q(eventTime, mediaLoadData);
    }

    @Override
    public void r(g1_2.a_2 eventTime, p0_2 format, j5.e_2 decoderReuseEvaluation) {
        g1_2.super.r(eventTime, format, decoderReuseEvaluation);
    }

    @Override
    public void s(g1_2.a_2 eventTime, z_2 metadata) {
        g1_2.super.s(eventTime, metadata);
    }

    @Override
    public void t(g1_2.a_2 eventTime, p0_2 format) {
        g1_2.super.t(eventTime, format);
    }

    @Override
    public void v(g1_2.a_2 eventTime, u0_2 error) {
        g1_2.super.v(eventTime, error);
    }

    @Override
    public void w(g1_2.a_2 eventTime, int repeatMode) {
        g1_2.super.w(eventTime, repeatMode);
    }

    @Override
    public void x(g1_2.a_2 eventTime, int state, long created, long firstByteReceived) {
        g1_2.super.x(eventTime, state, created, firstByteReceived);
    }

    @Override
    public void y(g1_2.a_2 eventTime) {
        g1_2.super.y(eventTime);
    }

    @Override
    public void z(g1_2.a_2 eventTime, m_2 loadEventInfo, p_2 mediaLoadData) {
        g1_2.super.z(eventTime, loadEventInfo, mediaLoadData);
    }
}

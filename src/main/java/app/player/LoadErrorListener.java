/*
 * Reacts to media source load events for a LivePlayer. Completed loads during realtime playback
 * send 2014. Loads that fail without being canceled send 2103, plus -2303 when the failure comes
 * from a missing file. Canceled loads can restart a live stream after an HTTP 404, or stop the
 * LivePlayer's tasks and send -2301 after a socket timeout.
 */
package app.player;

import androidx.annotation.Nullable;

import app.config.BundleCallback;

import com.google.android.exoplayer2.upstream.HttpDataSource;

import com.google.android.exoplayer2.source.MediaSourceEventListener;
import com.google.android.exoplayer2.source.LoadEventInfo;
import com.google.android.exoplayer2.source.MediaLoadData;
import com.google.android.exoplayer2.source.MediaSource;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.SocketTimeoutException;

import live.player.LivePlayer;

public class LoadErrorListener implements MediaSourceEventListener {

    public BundleCallback listener;
    public final LivePlayer monitor;

    public LoadErrorListener(BundleCallback report, LivePlayer player) {
        this.listener = report;
        this.monitor = player;
    }

    @Override
    public void onDownstreamFormatChanged(int windowIndex, MediaSource.MediaPeriodId mediaPeriodId, MediaLoadData mediaLoadData) {
    }

    @Override
    public void onLoadCompleted(int windowIndex, @Nullable MediaSource.MediaPeriodId mediaPeriodId, LoadEventInfo loadEventInfo, MediaLoadData mediaLoadData) {
        // 2014 is sent for each completed load while realtime. AnalyticsEventListener sends the
        // same code when playback becomes ready.
        if (listener != null && monitor != null && monitor.isRealtime()) {
            listener.onResult(2014, null);
        }
    }

    @Override
    public void onLoadStarted(int windowIndex, @Nullable MediaSource.MediaPeriodId mediaPeriodId, LoadEventInfo loadEventInfo, MediaLoadData mediaLoadData) {
    }

    @Override
    public void onUpstreamDiscarded(int windowIndex, @Nullable MediaSource.MediaPeriodId mediaPeriodId, MediaLoadData mediaLoadData) {
    }

    @Override
    public void onLoadCanceled(int windowIndex, @Nullable MediaSource.MediaPeriodId mediaPeriodId, LoadEventInfo loadEventInfo, MediaLoadData mediaLoadData) {
    }

    @Override
    public void onLoadError(int windowIndex, @Nullable MediaSource.MediaPeriodId mediaPeriodId,
                  LoadEventInfo loadEventInfo, MediaLoadData mediaLoadData,
                  IOException error, boolean wasCanceled) {
        // The non-canceled path only reports; it never calls the LivePlayer. Every such failure
        // sends 2103 while listener is set.
        if (!wasCanceled) {
            if (listener != null) {
                listener.onResult(2103, null);
                if (error != null) {
                    Throwable cause = error.getCause();
                    // The missing-file check looks two levels down: the error's cause must have
                    // its own cause, and that must be a FileNotFoundException.
                    if (cause != null && cause.getCause() != null && cause.getCause() instanceof FileNotFoundException) {
                        listener.onResult(-2303, null);
                    }
                }
            }
        } else {
            // InvalidResponseCodeException is a kind of HttpDataSourceException in ExoPlayer, so
            // it has to be tested first. A canceled response-code error other than 404 matches
            // neither branch and does nothing.
            if (error instanceof HttpDataSource.InvalidResponseCodeException) {
                HttpDataSource.InvalidResponseCodeException httpError = (HttpDataSource.InvalidResponseCodeException) error;
                if (httpError.responseCode == 404) {
                    // Only live streams restart, and only for loads whose track type is above 0,
                    // which excludes ExoPlayer's default (0) and unknown (-1) types. The restart
                    // position is that load's media end time.
                    if (monitor.isLiveStream() && mediaLoadData.trackType > 0) {
                        monitor.restartAt(mediaLoadData.mediaEndTimeMs);
                    }
                }
            } else if (error instanceof HttpDataSource.HttpDataSourceException) {
                // A socket timeout stops the LivePlayer's tasks even when no listener is set; only
                // the -2301 report depends on listener.
                Throwable httpDataError = error.getCause();
                if (httpDataError != null && httpDataError instanceof SocketTimeoutException) {
                    if (listener != null) {
                        listener.onResult(-2301, null);
                    }
                    monitor.stopTasks();
                }
            }
        }
    }

    public void clearListener() {
        listener = null;
    }

}

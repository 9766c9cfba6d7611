package live.player;

import android.content.Context;
import android.os.Handler;

import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.LoadControl;
import com.google.android.exoplayer2.RenderersFactory;
import com.google.android.exoplayer2.analytics.AnalyticsListener;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.MediaSourceEventListener;
import com.google.android.exoplayer2.upstream.BandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.LoadErrorHandlingPolicy;
import com.google.android.exoplayer2.upstream.TransferListener;

import app.player.AnalyticsEventListener;
import app.player.PlaybackStatistics;

/**
 * The parts of one player that its play type decides (renderers, load control, media source),
 * built from the MediaContext, and the playback figures LivePlayer's stats report reads.
 */
public abstract class SourceConfig {
    public final MediaContext mediaContext;
    public final Context context;
    public final String url;
    public final int playType;
    public final TransferListener transferListener;
    public final AnalyticsListener analyticsListener;
    public final LoadErrorHandlingPolicy sourceOption;
    public final Handler sourceEventHandler;
    public final MediaSourceEventListener sourceEventListener;
    public BandwidthMeter transferMeter;

    public SourceConfig(MediaContext mediaContext) {
        this.mediaContext = mediaContext;
        this.context = mediaContext.context;
        this.url = mediaContext.url;
        this.playType = mediaContext.playType;
        this.transferListener = mediaContext.bandwidthListener;
        this.analyticsListener = mediaContext.analyticsListener;
        this.sourceOption = mediaContext.configModule.getLoadErrorPolicy();
        this.sourceEventHandler = mediaContext.handler;
        this.sourceEventListener = mediaContext.loadErrorListener;
    }

    public abstract AnalyticsListener getAnalyticsListener();

    public abstract LoadControl getTrackSelector();

    public abstract MediaSource getMediaSource();

    public abstract RenderersFactory getRenderersFactory();

    public BandwidthMeter getTransferMeter() {
        if (transferMeter == null) {
            transferMeter = new DefaultBandwidthMeter.Builder(context).build();
        }
        return transferMeter;
    }

    private AnalyticsEventListener events() {
        return mediaContext.analyticsListener;
    }

    private PlaybackStatistics statistics() {
        return mediaContext.statistics;
    }

    public int getVideoFps() {
        Format format = statistics() != null ? statistics().videoFormat : null;
        return format != null && format.frameRate > 0 ? (int) format.frameRate : (int) (statistics() != null ? statistics().getFrameRate() : 0);
    }

    /** Frames between key frames: the stream does not tell, so the frame rate (one a second). */
    public int getVideoGop() {
        return getVideoFps();
    }

    /** Bits per second measured on the transfer (the bandwidth listener's window). */
    public int getVideoBitrate() {
        return mediaContext.bandwidthListener != null ? mediaContext.bandwidthListener.getBitrate() : 0;
    }

    public int getAudioBitrate() {
        Format format = statistics() != null ? statistics().audioFormat : null;
        return format != null && format.bitrate > 0 ? format.bitrate : 0;
    }

    public int getVideoWidth() {
        return events() != null ? events().getVideoWidth() : 0;
    }

    public int getVideoHeight() {
        return events() != null ? events().getVideoHeight() : 0;
    }

    public String getAudioPlayInfo() {
        return statistics() != null ? statistics().describeAudioFormat() : "";
    }

    public String getVideoPlayInfo() {
        return statistics() != null ? statistics().describeVideoFormat() : "";
    }

    /** Jitter of the transfer: how far the last window's bitrate is from the average, in kbps. */
    public int getNetJitter() {
        if (statistics() == null) return 0;
        return (int) Math.abs(getVideoBitrate() - statistics().averageBitrate()) / 1000;
    }

    /** Playback goes on after a pause: the counters of the stats window start again. */
    public void onResume() {
        if (statistics() != null) {
            statistics().resetCounters();
        }
    }
}

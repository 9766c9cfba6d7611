package live.player;

import android.content.Context;
import android.os.Handler;

import app.config.MediaConfigBuilder;
import app.module.ConfigModule;
import app.player.AnalyticsEventListener;
import app.player.BandwidthTransferListener;
import app.player.EventBridge;
import app.player.LoadErrorListener;
import app.player.PlaybackStatistics;

/**
 * What one playback is built from: LivePlayer.initPipeline fills it (fluent setters) and the
 * SourceConfig reads it to build the player's parts.
 */
public class MediaContext {
    public Context context;
    public MediaConfigBuilder config;
    public LivePlayer player;
    public BandwidthTransferListener bandwidthListener;
    public LoadErrorListener loadErrorListener;
    public Handler handler;
    public PlaybackStatistics statistics;
    public ConfigModule configModule;
    public AnalyticsEventListener analyticsListener;
    public EventBridge eventBridge;
    public String url;
    public int playType;

    public MediaContext setContext(Context context) {
        this.context = context;
        return this;
    }

    public MediaContext setConfig(MediaConfigBuilder config) {
        this.config = config;
        return this;
    }

    public MediaContext setPlayer(LivePlayer player) {
        this.player = player;
        return this;
    }

    public MediaContext setBandwidthListener(BandwidthTransferListener bandwidthListener) {
        this.bandwidthListener = bandwidthListener;
        return this;
    }

    public MediaContext setLoadErrorListener(LoadErrorListener loadErrorListener) {
        this.loadErrorListener = loadErrorListener;
        return this;
    }

    public MediaContext setHandler(Handler handler) {
        this.handler = handler;
        return this;
    }

    public MediaContext setStatistics(PlaybackStatistics statistics) {
        this.statistics = statistics;
        return this;
    }

    public MediaContext setConfigModule(ConfigModule configModule) {
        this.configModule = configModule;
        return this;
    }

    public MediaContext setAnalyticsListener(AnalyticsEventListener analyticsListener) {
        this.analyticsListener = analyticsListener;
        return this;
    }

    public MediaContext setSource(String url, int playType) {
        this.url = url;
        this.playType = playType;
        return this;
    }

    public MediaContext setEventBridge(EventBridge eventBridge) {
        this.eventBridge = eventBridge;
        return this;
    }

    /** Silences every listener built for the playback (the player's listener was cleared). */
    public void release() {
        if (bandwidthListener != null) bandwidthListener.clearListener();
        if (statistics != null) statistics.clearListener();
        if (analyticsListener != null) analyticsListener.clearListener();
        if (loadErrorListener != null) loadErrorListener.listener = null;
    }
}

/*
 * Drives one ExoPlayer instance for a video view. startPlay encodes the URL, and initPipeline
 * fills the shared MediaContext and picks a SourceConfig by play type. A new SimpleExoPlayer is
 * then built from that config's parts and attached to the view. Callers must supply a view and a
 * config through setVideoView and setConfig before startPlay, which otherwise returns -2. Two
 * self-reposting main-thread tasks, started by restartTasks and cancelled by stopTasks or stop,
 * push statistics and progress bundles to the BundleCallback. The restart, error-retry and
 * foreground paths reuse the stored url and playType.
 */
package live.player;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import app.config.BundleCallback;
import app.config.MediaConfig;
import app.config.MediaConfigBuilder;

import app.module.ConfigModule;

import app.player.AnalyticsEventListener;
import app.player.BandwidthTransferListener;
import app.player.EventBridge;
import app.player.LoadErrorListener;
import app.player.PlaybackStatistics;

import app.util.SystemStats;

import com.dalveren.sz.mediaplayer.view.SSZMediaVideoPlayerView;

import com.google.android.exoplayer2.SimpleExoPlayer;

import com.google.android.exoplayer2.analytics.AnalyticsCollector;

import java.lang.ref.WeakReference;

import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;

public class LivePlayer {
    private static final String TAG = "SSZLivePlayerImpl";

    public Context context;
    /**
     * Null until setConfig, which substitutes a default builder for null; startPlay refuses to run
     * without it.
     */
    public MediaConfigBuilder config;
    public SimpleExoPlayer exoPlayer;
    /**
     * Chosen anew by initPipeline on each startPlay; sendStats and resume dereference it, so both
     * need a prior startPlay.
     */
    public SourceConfig sourceConfig;

    public int playType;
    public int renderMode;
    public int renderRotation;
    /**
     * Applied to each new player in startPlay; initPipeline forces it back to true for play types
     * 0 and 1.
     */
    public boolean playWhenReady = true;
    /**
     * Playback rate kept across players so startPlay can reapply it; 1f is normal speed.
     */
    public float speed = 1f;

    public SSZMediaVideoPlayerView videoView;
    public BundleCallback listener;
    public MediaContext mediaContext;

    /**
     * Each task is created once and reused, so Handler.removeCallbacks can find every pending post
     * of it.
     */
    public StatsTask statsTask = new StatsTask(this);
    public ProgressTask progressTask = new ProgressTask(this);

    /**
     * Bound to the main looper, so both tasks and the foreground event run on the UI thread.
     */
    public Handler handler;

    /**
     * Holds the form returned by encodeUrl; stop resets it to null, which lets the same address be
     * started again.
     */
    public String url;
    /**
     * elapsedRealtime at the moment pause interrupted active playback; 0 means no pause is pending
     * for onForeground.
     */
    public long lastPauseTime;


    public LivePlayer(Context context) {
        super();
        this.context = context;
        this.mediaContext = new MediaContext();
        this.handler = new Handler(Looper.getMainLooper());

    }

    /**
     * Passing null also releases the shared media context.
     */
    public void setListener(BundleCallback listener) {
        this.listener = listener;
        if (mediaContext != null && listener == null) {
            mediaContext.release();
        }
    }

    public void setRenderMode(int mode) {
        this.renderMode = mode;
        if (videoView != null) {
            videoView.setRenderMode(renderMode);
        }
    }

    /**
     * Takes a percentage: 150 gives 1.5f and 50 gives 0.5f. The value is stored even without a
     * player, so the next startPlay uses it.
     */
    public void setSpeed(int speed100) {
        this.speed = speed100 / 100f;
        if (exoPlayer != null) {
            exoPlayer.setPlaybackParameters(new com.google.android.exoplayer2.PlaybackParameters(speed));
        }
    }

    /**
     * Holds a weak reference, so a pending handler post does not keep the player alive. Once the
     * player is collected, run does nothing and the stats loop ends because nothing reposts it.
     */
    public static class StatsTask implements Runnable {
        public WeakReference<LivePlayer> playerRef;

        public StatsTask(LivePlayer player) {
            this.playerRef = new WeakReference<LivePlayer>(player);
        }

        @Override
        public void run() {
            if (playerRef == null) return;
            final LivePlayer player = playerRef.get();
            if (player == null) return;
            LivePlayer.runStats(player);
        }
    }

    /**
     * Same weak-reference pattern as StatsTask, driving the progress loop through reportProgress.
     */
    public static class ProgressTask implements Runnable {
        public WeakReference<LivePlayer> playerRef;

        public ProgressTask(LivePlayer player) {
            this.playerRef = new WeakReference<LivePlayer>(player);
        }

        @Override
        public void run() {
            if (playerRef == null) return;
            final LivePlayer player = playerRef.get();
            if (player == null) return;
            LivePlayer.runProgress(player);
        }
    }

    /**
     * Returns 0 on success. Returns -1 for an empty URL or one equal, ignoring case, to the stored
     * url. Returns -2 when the view, context or config is missing.
     */
    public int startPlay(String url, int type) {
        Log.d(TAG, "video-mPlayer startPlay " + this);
        if (TextUtils.isEmpty(url)) {
            Log.e(TAG, "start play error when url is empty " + this);
            return -1;
        }

        // Read before teardown: a playing instance goes through stop, which also cancels the tasks
        // and clears url, while an idle one is only released.
        boolean playing = isPlaying();
        if (!TextUtils.isEmpty(this.url) && this.url.equalsIgnoreCase(url)) {
            Log.e("SSZLivePlayer", "start play error when new url is the same with old url  " + this);
            return -1;
        } else {
            if (playing) {
                stop(false);
            } else if (exoPlayer != null) {
                exoPlayer.release();
            }
        }

        Log.d(TAG, "===========================================================================================================================================================");
        Log.d(TAG, "===========================================================================================================================================================");
        Log.d(TAG, "=====  StartPlay url = " + url + " playType = " + type + " SDKVersion =  ,     ======");
        Log.d(TAG, "===========================================================================================================================================================");
        Log.d(TAG, "===========================================================================================================================================================");

        // By this point the previous player is already stopped or released, so a -2 return leaves
        // nothing playing.
        if (videoView == null || context == null || config == null) return -2;

        // Both values must be set before initPipeline, which passes them to the media context
        // through setSource.
        this.url = encodeUrl(url);
        this.playType = type;

        initPipeline();
        // The source config supplies the renderers, the load control from getTrackSelector, the
        // transfer meter and later the media source, so its type decides how the stream is loaded.
        exoPlayer = new SimpleExoPlayer.Builder(context, sourceConfig.getRenderersFactory(), new DefaultTrackSelector(context), null, sourceConfig.getTrackSelector(), sourceConfig.getTransferMeter(), new AnalyticsCollector(com.google.android.exoplayer2.util.Clock.DEFAULT)).build();

        // With this off, calls from the wrong thread are only logged by the library instead of
        // throwing.
        exoPlayer.setThrowsWhenUsingWrongThread(false);
        // listener that keeps every default callback
        exoPlayer.addListener(new com.google.android.exoplayer2.Player.Listener() {
        });
        exoPlayer.addAnalyticsListener(sourceConfig.getAnalyticsListener());
        exoPlayer.setMediaSource(sourceConfig.getMediaSource());
        // prepare must follow setMediaSource, because the player needs a source before it can
        // prepare.
        exoPlayer.prepare();
        exoPlayer.setPlayWhenReady(playWhenReady);

        // Repeat mode 1 loops the current item, the same value setRepeatOne uses for true.
        if (config.isAutoPlay())
            exoPlayer.setRepeatMode(1);

        exoPlayer.setPlaybackParameters(new com.google.android.exoplayer2.PlaybackParameters(speed));
        videoView.setVisibility(View.VISIBLE);
        videoView.setPlayer(exoPlayer);
        videoView.setRenderMode(renderMode);
        videoView.setRenderRotation(renderRotation);
        return 0;
    }

    /**
     * Builds one statistics bundle from the source config and system counters and hands it to
     * onData. It then reposts itself every 2000 ms until stopTasks removes it. Bitrates are
     * divided by 1000 and truncated, so 2,345,678 becomes 2345; drop, cache and server IP are
     * fixed values.
     */
    public final void sendStats() {
        Bundle bundle = new Bundle();
        bundle.putInt("NET_SPEED", (int) SystemStats.getNetSpeed(context));
        bundle.putInt("VIDEO_FPS", sourceConfig.getVideoFps());
        bundle.putInt("VIDEO_GOP", sourceConfig.getVideoGop());
        bundle.putInt("VIDEO_BITRATE", (int) (sourceConfig.getVideoBitrate() / 1000f));
        bundle.putInt("AUDIO_BITRATE", (int) (sourceConfig.getAudioBitrate() / 1000f));
        bundle.putInt("VIDEO_DROP", 0);
        bundle.putInt("AUDIO_CACHE", 0);
        bundle.putCharSequence("SERVER_IP", "");
        bundle.putCharSequence("CPU_USAGE", SystemStats.getCpuUsage() + "%");
        bundle.putInt("VIDEO_WIDTH", sourceConfig.getVideoWidth());
        bundle.putInt("VIDEO_HEIGHT", sourceConfig.getVideoHeight());

        bundle.putString("AUDIO_PLAY_INFO", sourceConfig.getAudioPlayInfo());
        bundle.putString("VIDEO_PLAY_INFO", sourceConfig.getVideoPlayInfo());
        bundle.putInt("NET_JITTER", sourceConfig.getNetJitter());

        if (listener != null) {
            listener.onData(bundle);
        }
        if (handler != null) {
            handler.postDelayed(statsTask, 2000);
        }
    }

    /**
     * Returns -1 when no player exists. The player is released before the field is cleared. url is
     * nulled so a later startPlay with the same address passes its duplicate check, and clearFrame
     * is passed to the view's hideSurface.
     */
    public int stop(boolean clearFrame) {
        if (exoPlayer == null) return -1;
        exoPlayer.release();
        stopTasks();
        if (videoView != null) {
            videoView.hideSurface(clearFrame);
        }
        exoPlayer = null;
        url = null;
        return 0;
    }

    /**
     * Reports position, duration and buffered position in milliseconds, and also position and
     * duration in whole seconds: 65,432 ms gives 65. With no player it returns before reposting,
     * which ends the loop. Otherwise the next run waits for the config's frame delay, or 500 ms
     * without a config.
     */
    public final void reportProgress() {
        if (exoPlayer == null) return;
        long buffer = exoPlayer.getBufferedPosition();
        long position = exoPlayer.getCurrentPosition();
        long duration = exoPlayer.getDuration();
        // skip reporting while the duration is still unknown
        if (listener != null && duration != -9223372036854775807L) {
            Bundle bundle = new Bundle();
            bundle.putInt("EVT_PLAY_PROGRESS", (int) (position / 1000));
            bundle.putInt("EVT_PLAY_DURATION", (int) (duration / 1000));
            bundle.putInt("EVT_PLAY_PROGRESS_MS", (int) position);
            bundle.putInt("EVT_PLAY_DURATION_MS", (int) duration);
            bundle.putInt("EVT_PLAYABLE_DURATION_MS", (int) buffer);
            listener.onResult(2005, bundle);
        }

        if (handler != null) {
            handler.postDelayed(progressTask, config != null ? config.getFrameDelay() : 500);
        }
    }

    /**
     * Percent-encodes URLs starting with http, byte by byte from their UTF-8 form. Bytes up to 32,
     * from 127 up, and a fixed set of punctuation become %XX with two uppercase hex digits, so a
     * space becomes %20. Every other byte is copied as a character. Other schemes are only
     * trimmed.
     */
    public final String encodeUrl(String url) {
        if (url.startsWith("http")) {
            try {
                byte[] bytes = url.getBytes("UTF-8");
                StringBuilder encodedUrlBuilder = new StringBuilder(bytes.length);
                for (int i = 0; i < bytes.length; i++) {
                    int n = bytes[i];
                    // Java bytes are signed; adding 256 maps them to 0..255, so a UTF-8 byte read
                    // as -61 is treated as 195 and encoded.
                    if (n < 0) {
                        n += 256;
                    }
                    if ((n <= 32) || (n >= 127) || (n == 34) || (n == 37) || (n == 60) || (n == 62) || (n == 91) || (n == 93) || (n == 94) || (n == 96) || (n == 123) || (n == 124) || (n == 125) || (n == 92)) {
                        // This returns the untouched input at once, dropping whatever was already
                        // built, and also skips the final trim.
                        if (n == 37) {
                            Log.w("SSZLivePlayer", "传入URL已转码");
                            // 已转码过的URL，不再进行转码
                            return url;
                        }
                        encodedUrlBuilder.append(String.format("%%%02X", n));
                    } else {
                        encodedUrlBuilder.append((char) n);
                    }
                }
                url = encodedUrlBuilder.toString();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        url = url.trim();
        return url;
    }

    public void stopTasks() {
        if (handler != null) {
            handler.removeCallbacks(statsTask);
            handler.removeCallbacks(progressTask);
        }
    }

    /**
     * Cancelling before posting keeps at most one pending instance of each task, so repeated
     * resume calls do not multiply the update rate. Stats start after 2500 ms; the progress loop
     * starts only for the realtime types 2, 3, 5 and 6.
     */
    public final void restartTasks() {
        if (handler != null) {
            handler.removeCallbacks(statsTask);
            handler.postDelayed(statsTask, 2500);

            if (isRealtime()) {
                handler.removeCallbacks(progressTask);
                handler.postDelayed(progressTask, config != null ? config.getFrameDelay() : 500);
            }
        }
    }

    /**
     * Milliseconds widened to float; 0 without a player.
     */
    public float getPosition() {
        return exoPlayer != null ? exoPlayer.getCurrentPosition() : 0;
    }


    /**
     * Returns the renderer type the player reports for the given index, or -1 without a player.
     */
    public int selectTrack(int index) {
        return exoPlayer != null ? exoPlayer.getRendererType(index) : -1;
    }

    /**
     * Refills the shared media context with this player, its config and handler, the
     * listener-backed helpers, and the current url and playType. It then picks the source config:
     * types 0 and 1 get LiveSourceConfig and force playWhenReady on, and every other type gets
     * MediaSourceConfig. The helpers are given the listener present at this call.
     */
    public final void initPipeline() {
        this.mediaContext
                .setContext(context)
                .setConfig(config)
                .setPlayer(this)
                .setBandwidthListener(new BandwidthTransferListener(handler, listener))
                .setLoadErrorListener(new LoadErrorListener(listener, this))
                .setHandler(handler)
                .setStatistics(new PlaybackStatistics(handler, listener))
                .setConfigModule(new ConfigModule(config))
                .setAnalyticsListener(new AnalyticsEventListener(listener, this))

                .setSource(url, playType)

                .setEventBridge(new EventBridge(handler, listener));
        if (playType != 0 && playType != 1) {
            sourceConfig = new MediaSourceConfig(mediaContext);
        } else {
            sourceConfig = new LiveSourceConfig(mediaContext);
            playWhenReady = true;
        }
    }

    public boolean isPlaying() {
        return exoPlayer != null ? exoPlayer.isPlaying() : false;
    }

    /**
     * Restarts the periodic tasks and notifies the source config; sourceConfig is dereferenced
     * without a check, so a prior startPlay is required.
     */
    public void resume() {
        restartTasks();
        sourceConfig.onResume();
    }

    /**
     * Both branches stop playback, but only a pause that interrupted active playback records the
     * time onForeground later uses.
     */
    public void pause() {
        if (exoPlayer != null) {
            if (this.isPlaying()) {
                exoPlayer.setPlayWhenReady(false);
                lastPauseTime = SystemClock.elapsedRealtime();
            } else {
                exoPlayer.setPlayWhenReady(false);
            }
        }
    }

    /**
     * Keeps url and type before stop clears url, then starts afresh. It seeks 1 ms past the
     * requested position only when startPlay returned 0.
     */
    public void restartAt(long seekToTime) {
        String url = this.url;
        int type = this.playType;
        stop(true);
        if (startPlay(url, type) == 0) {
            exoPlayer.seekTo(seekToTime + 1);
        }
    }

    /**
     * A first failure (retried false) enables the cache, and a repeated one enables mute. A
     * restart happens only when that setting was off, so each path restarts at most once while its
     * setting stays on. After restarting, a resetTime above 0 is sought to and event 3901 is sent.
     */
    public void onErrorRetry(boolean retried, int resetTime) {
        boolean shouldRetry = false;
        if (retried) {
            if (!config.isMuted()) {
                shouldRetry = true;
                config.setMuted(true);
            }
        } else {
            if (!config.isUseCache()) {
                shouldRetry = true;
                config.setUseCache(true);
            }
        }
        if (shouldRetry) {
            String url = this.url;
            int type = this.playType;
            stop(true);
            startPlay(url, type);
            if (resetTime > 0) {
                seekTo(resetTime, false);
            }
            if (listener != null) {
                listener.onResult(3901, null);
            }
        }
    }

    /**
     * Always resumes playback. For types 0 and 1 after a recorded pause, it also skips ahead by
     * the paused time: paused at 10,000 ms for 4,000 ms seeks to 14,000. It then posts event 2009
     * with the video size and clears lastPauseTime, so a second call does not skip again.
     */
    public void onForeground() {
        if (exoPlayer != null) {
            this.exoPlayer.setPlayWhenReady(true);
            if (isVodType() && lastPauseTime > 0) {
                // move forward by the time spent paused
                long passed = SystemClock.elapsedRealtime() - lastPauseTime;
                long newTime = exoPlayer.getCurrentPosition() + passed;
                exoPlayer.seekTo(newTime);
                if (handler != null) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (sourceConfig == null || listener == null)
                                return;
                            Bundle bundle = new Bundle();
                            bundle.putInt("EVT_PARAM1", sourceConfig.getVideoWidth());
                            bundle.putInt("EVT_PARAM2", sourceConfig.getVideoHeight());
                            listener.onResult(2009, bundle);
                        }
                    });
                }
                lastPauseTime = 0;
            }
        }
    }

    /**
     * No-op without a player; precise only adds a call to the onPrepared hook after seeking.
     */
    public void seekTo(long seekTo, boolean precise) {
        if (exoPlayer == null) return;
        exoPlayer.seekTo(seekTo);
        if (precise) {
            onPrepared();
        }
    }

    /**
     * A null config is replaced by a default builder, so config is non-null once this has run. On
     * the device model matched by isHuaweiChe2, muting is forced on.
     */
    public void setConfig(MediaConfigBuilder config) {
        this.config = config;
        if (config == null) {
            this.config = new MediaConfigBuilder();
        }

        if (isHuaweiChe2()) {
            this.config.setMuted(true);
        }
    }

    public void setConfigFromOptions(MediaConfig options) {
        this.setConfig(MediaConfigBuilder.fromMediaConfig(options));
    }

    /**
     * Values 1 and 0 are the library's repeat-one and repeat-off modes.
     */
    public void setRepeatOne(boolean repeat) {
        if (exoPlayer != null) {
            exoPlayer.setRepeatMode(repeat ? 1 : 0);
        }
    }

    /**
     * Volume 0 mutes and 1f is full volume; nothing happens without a player.
     */
    public void setMuted(boolean muted) {
        if (exoPlayer != null) {
            exoPlayer.setVolume(muted ? 0 : 1f);
        }
    }

    public static SourceConfig getSourceConfig(LivePlayer livePlayer) {
        return livePlayer.sourceConfig;
    }

    public static BundleCallback getListener(LivePlayer livePlayer) {
        return livePlayer.listener;
    }

    /**
     * Entry points the weak-reference tasks call on the main thread.
     */
    public static void runStats(LivePlayer livePlayer) {
        livePlayer.sendStats();
    }

    public static void runProgress(LivePlayer livePlayer) {
        livePlayer.reportProgress();
    }

    public void setVideoView(SSZMediaVideoPlayerView videoView) {
        this.videoView = videoView;
    }

    public final boolean isHuaweiChe2() {
        return Build.MANUFACTURER.equalsIgnoreCase("HUAWEI")
                && Build.MODEL.equalsIgnoreCase("Che2-TL00");
    }

    /**
     * Type groupings: 3 counts as live, 0 and 1 satisfy isVodType, and 2, 3, 5 and 6 are realtime,
     * which decides whether restartTasks starts progress reporting.
     */
    public boolean isLiveStream() {
        return playType == 3;
    }
    public boolean isVodType() {
        return playType == 1
                || playType == 0;
    }

    public boolean isRealtime() {
        return playType == 2
                || playType == 3
                || playType == 5
                || playType == 6;
    }

    public void onPrepared() {
    }

}

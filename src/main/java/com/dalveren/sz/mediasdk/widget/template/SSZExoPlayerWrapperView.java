package com.dalveren.sz.mediasdk.widget.template;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.TextureView;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;

import java.io.File;

import playerconfig.PlayerConfig;

/**
 * The media screens' video view: an ExoPlayer drawing into a TextureView, made when playback first
 * starts. A local path plays from its file, anything else as a URL. When touch is on, a tap pauses or
 * resumes; when loading is on, a spinner shows while the player buffers. The screen's PlayerConfig
 * sets looping and muting.
 */
public class SSZExoPlayerWrapperView extends FrameLayout {
    public final TextureView textureView;
    public final ProgressBar loadingView;
    public SimpleExoPlayer player;
    public String dataSource;
    public boolean local;
    public boolean touchEnabled = true;
    public boolean loadingEnabled = true;
    public boolean startPlayWithCache;
    public PlayerConfig playerConfig;
    private boolean sourceChanged;

    public SSZExoPlayerWrapperView(Context context) {
        this(context, null);
    }

    public SSZExoPlayerWrapperView(Context context, AttributeSet attrs) {
        super(context, attrs);
        textureView = new TextureView(context);
        addView(textureView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
        loadingView = new ProgressBar(context);
        loadingView.setVisibility(GONE);
        addView(loadingView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        setOnClickListener(v -> {
            if (touchEnabled && player != null) {
                player.setPlayWhenReady(!player.getPlayWhenReady());
            }
        });
    }

    /** local: path is a file on the device (otherwise a URL). */
    public void setDataSource(String path, boolean local) {
        this.dataSource = path;
        this.local = local;
        this.sourceChanged = true;
    }

    public void setTouchEnabled(boolean touchEnabled) {
        this.touchEnabled = touchEnabled;
    }

    public void setLoadingEnabled(boolean loadingEnabled) {
        this.loadingEnabled = loadingEnabled;
        if (!loadingEnabled) {
            loadingView.setVisibility(GONE);
        }
    }

    public void setStartPlayWithCache(boolean startPlayWithCache) {
        this.startPlayWithCache = startPlayWithCache;
    }

    public void setPlayerConfig(PlayerConfig config) {
        this.playerConfig = config;
        applyConfig();
    }

    void applyConfig() {
        if (player != null && playerConfig != null) {
            player.setRepeatMode(playerConfig.loop ? Player.REPEAT_MODE_ONE : Player.REPEAT_MODE_OFF);
            player.setVolume(playerConfig.mute ? 0f : 1f);
        }
    }

    /** Starts (or resumes) playing the data source; nothing without one. */
    public void startPlay() {
        if (dataSource == null) {
            return;
        }
        if (player == null) {
            player = new SimpleExoPlayer.Builder(getContext()).build();
            player.setVideoTextureView(textureView);
            player.addListener(new Player.Listener() {
                @Override
                public void onPlaybackStateChanged(int state) {
                    loadingView.setVisibility(loadingEnabled && state == Player.STATE_BUFFERING ? VISIBLE : GONE);
                }
            });
        }
        if (sourceChanged || player.getPlaybackState() == Player.STATE_IDLE) {
            sourceChanged = false;
            Uri uri = local ? Uri.fromFile(new File(dataSource)) : Uri.parse(dataSource);
            player.setMediaItem(MediaItem.fromUri(uri));
            player.prepare();
        }
        applyConfig();
        player.setPlayWhenReady(true);
    }

    public void pause() {
        if (player != null) {
            player.setPlayWhenReady(false);
        }
    }

    public void stop() {
        if (player != null) {
            player.stop();
        }
    }

    public void release() {
        if (player != null) {
            player.release();
            player = null;
        }
        loadingView.setVisibility(GONE);
    }
}

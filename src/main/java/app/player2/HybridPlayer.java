/*
 * On start, picks an encoding path. The hardware encoder is used unless the SCENE_CONVERT scene is
 * blacklisted or config.debug is set. Otherwise, if FFmpeg is available, a software video encoder
 * and an audio encoder are started with a shared FrameQueue. If neither path applies, an error is
 * sent to the listener. stop shuts down whichever encoders the fields still hold, and pause,
 * resume and seek are passed to PlayerActions.
 */
package app.player2;

import com.dalveren.sz.ffmpeg.FfmpegLibrary;
import com.dalveren.szconfigurationcenter.SceneType;

import java.util.List;

import app.media.VideoConfig;

import app.videoconfig.VideoConfigManager;

import effect.Effect;

import transcode.AudioEncoder;
import transcode.FrameQueue;
import transcode.HardEncoder;
import transcode.SoftEncoder;

import video.process.PlayerOptions;
import video.process.VideoProcessHandler;

public class HybridPlayer implements Player
{
    public final VideoConfig config;
    public final PlayerOptions options;
    public final VideoProcessHandler listener;
    public final List<Effect> effects;
    public HardEncoder hardEncoder;
    public FrameQueue frameQueue;
    public SoftEncoder softEncoder;
    public AudioEncoder audioEncoder;

    public HybridPlayer(final VideoConfig videoConfig, final PlayerOptions playerOptions, final VideoProcessHandler videoProcessHandler, final List<Effect> effects) {
        this.config = videoConfig;
        this.listener = videoProcessHandler;
        this.options = playerOptions;
        this.effects = effects;
    }

    @Override
    public void start() {
        // A null or disabled config returns silently: no encoder starts and no error is reported.
        if (this.config == null || !this.config.enabled) {
            return;
        }
        // Worked cases: not blacklisted with debug false takes the hardware path; debug true, or
        // blacklisted, takes the software path when FFmpeg is available, and otherwise reports the
        // error.
        if (!VideoConfigManager.getInstance().isInBlackList(SceneType.SCENE_CONVERT) && !this.config.debug) {
            (this.hardEncoder = new HardEncoder(this.config, this.options, this.listener, this.effects)).start();
        }
        else if (FfmpegLibrary.isAvailable()) {
            // software path: video and audio encoders share one frame queue
            this.frameQueue = new FrameQueue();
            this.softEncoder = new SoftEncoder(this.config, this.listener, this.frameQueue, this.effects);
            this.audioEncoder = new AudioEncoder(this.config, this.options, this.listener, this.frameQueue);
            this.softEncoder.start();
            this.audioEncoder.start();
        }
        else {
            this.listener.sendError(new Exception("Hard Or Soft both failed!"));
        }
    }

    @Override
    public void stop() {
        // Each encoder thread is interrupted, then joined so stop waits for it to end. If the wait
        // itself is interrupted, the encoder is interrupted again and the field is cleared without
        // waiting further.
        if (this.hardEncoder != null) {
            this.hardEncoder.interrupt();
            try {
                this.hardEncoder.join();
            }
            catch (InterruptedException ex) {
                ex.printStackTrace();
                this.hardEncoder.interrupt();
            }
            this.hardEncoder = null;
        }
        // The audio encoder is joined before the software encoder is stopped.
        if (this.audioEncoder != null) {
            this.audioEncoder.interrupt();
            try {
                this.audioEncoder.join();
            }
            catch (InterruptedException ex2) {
                ex2.printStackTrace();
                this.audioEncoder.interrupt();
            }
            this.audioEncoder = null;
        }
        if (this.softEncoder != null) {
            // Any failure from softEncoder.stop is reported to the listener, and the field then stays
            // set because the null assignment is inside the try.
            try {
                this.softEncoder.stop();
                this.softEncoder = null;
            }
            catch (Throwable t) {
                this.listener.sendError(new Exception(t));
            }
        }
    }

    @Override
    public void pause() {
        PlayerActions.pausePlayer(this);
    }

    @Override
    public void release() {
    }

    @Override
    public void resume() {
        PlayerActions.resumePlayer(this);
    }

    @Override
    public void seekTo(final long position) {
        PlayerActions.seekPlayer(this, position);
    }
}

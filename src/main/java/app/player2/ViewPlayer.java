/*
 * Forwards each lifecycle call to the PreviewController passed in. With a null preview, every call
 * does nothing. start additionally needs a non-null, enabled config, and it hands the effect,
 * listener and config to startPreview. The other calls do not check the config.
 */
package app.player2;

import com.dalveren.videorecorder.videoengine.view.PreviewController;

import app.media.VideoConfig;

import effect.Effect;

import video.process.VideoProcessHandler;

public class ViewPlayer implements Player
{
    public final VideoConfig config;
    public final Effect effects;
    public final VideoProcessHandler listener;
    public final PreviewController preview;

    public ViewPlayer(final VideoConfig videoConfig, final PreviewController preview, final VideoProcessHandler videoProcessHandler, final Effect effects) {
        this.config = videoConfig;
        this.listener = videoProcessHandler;
        this.effects = effects;
        this.preview = preview;
    }

    @Override
    public void pause() {
        if (this.preview != null) {
            this.preview.pausePreview();
        }
    }

    @Override
    public void release() {
        if (this.preview != null) {
            this.preview.releasePreview();
        }
    }

    @Override
    public void resume() {
        if (this.preview != null) {
            this.preview.resumePreview();
        }
    }

    @Override
    public void seekTo(final long position) {
        if (this.preview != null) {
            this.preview.seekPreview(position);
        }
    }

    @Override
    public void start() {
        // A null or disabled config skips starting the preview, but later pause, stop and release
        // calls still reach the controller.
        if (this.config == null || !this.config.enabled) {
            return;
        }
        if (this.preview != null) {
            this.preview.startPreview(this.effects, this.listener, this.config);
        }
    }

    @Override
    public void stop() {
        if (this.preview != null) {
            this.preview.stopPreview();
        }
    }
}

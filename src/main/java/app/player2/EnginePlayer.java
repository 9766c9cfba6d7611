/*
 * Wraps a PlaybackEngine that start creates with the stored audio config, listener and sink, and a
 * start position of 0. pause, resume, seek and release forward only while an engine exists, so
 * before start or after stop they do nothing. stop stops the engine and drops it, so the next
 * start builds a fresh one.
 */
package app.player2;

import app.media.AudioConfig;

import app.config.EventSink;

import transcode.PlaybackEngine;

import video.process.VideoProcessHandler;

public class EnginePlayer implements Player
{
    public PlaybackEngine engine;
    public final AudioConfig config;
    public final EventSink sink;
    public final VideoProcessHandler listener;

    public EnginePlayer(final AudioConfig audioConfig, final VideoProcessHandler videoProcessHandler, final EventSink eventSink) {
        this.config = audioConfig;
        this.listener = videoProcessHandler;
        this.sink = eventSink;
    }

    @Override
    public void pause() {
        if (this.engine != null) {
            this.engine.pausePlayback();
        }
    }

    @Override
    public void release() {
        if (this.engine != null) {
            this.engine.releasePlayback();
        }
    }

    @Override
    public void resume() {
        if (this.engine != null) {
            this.engine.resumePlayback();
        }
    }

    @Override
    public void seekTo(final long position) {
        if (this.engine != null) {
            this.engine.seekPlayback(position);
        }
    }

    @Override
    public void start() {
        (this.engine = new PlaybackEngine(this.config, this.listener, this.sink, 0L)).startPlayback();
    }

    @Override
    public void stop() {
        if (this.engine != null) {
            this.engine.stopPlayback();
            // Clearing the reference turns later pause, resume, seek, release and stop calls into
            // no-ops until start runs again.
            this.engine = null;
        }
    }
}

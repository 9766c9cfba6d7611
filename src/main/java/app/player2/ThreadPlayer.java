/*
 * Runs transcoding on a TranscodeThread worker built from the audio config, options, listener and
 * sink. start creates and starts a new worker each time, and stop interrupts it, waits for it and
 * clears the field. pause, resume and seek are passed to PlayerActions.
 */
package app.player2;

import app.media.AudioConfig;

import app.config.EventSink;

import transcode.TranscodeThread;
import transcode.WorkerThread2;

import video.process.PlayerOptions;
import video.process.VideoProcessHandler;

public class ThreadPlayer implements Player
{
    public final AudioConfig config;
    public final EventSink sink;
    public final VideoProcessHandler listener;
    public final PlayerOptions options;
    public WorkerThread2 worker;

    public ThreadPlayer(final AudioConfig audioConfig, final PlayerOptions playerOptions, final VideoProcessHandler videoProcessHandler, final EventSink eventSink) {
        this.config = audioConfig;
        this.listener = videoProcessHandler;
        this.options = playerOptions;
        this.sink = eventSink;
    }

    @Override
    public void start() {
        // A new thread is needed on every start because a Java Thread can be started only once.
        this.worker = new TranscodeThread(this.config, this.options, this.listener, this.sink);
        this.worker.start();
    }

    @Override
    public void stop() {
        if (this.worker != null) {
            // join blocks the caller until the worker's run ends. If that wait is interrupted, the
            // worker is interrupted again and the field is cleared anyway.
            this.worker.interrupt();
            try {
                this.worker.join();
            }
            catch (InterruptedException ex) {
                ex.printStackTrace();
                this.worker.interrupt();
            }
            this.worker = null;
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

/*
 * Lifecycle contract for players: start, pause, resume, seek, stop and release.
 */
package app.player2;

public interface Player {
    void pause();

    void release();

    void resume();

    void seekTo(final long position);

    void start();

    void stop();
}

package app.player2;

/**
 * Common controls for every player; start creates the work and stop ends it.
 */
public interface Player {
    void pause();

    void release();

    void resume();

    void seekTo(final long p0);

    void start();

    void stop();
}

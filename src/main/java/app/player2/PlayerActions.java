package app.player2;

/**
 * Static entry points that the thread and encoder players call for pause, resume and seek.
 */
public final class PlayerActions {
    public static void pausePlayer(final Player player) {
    }

    public static void resumePlayer(final Player player) {
    }

    public static void seekPlayer(final Player player, final long n) {
    }
}

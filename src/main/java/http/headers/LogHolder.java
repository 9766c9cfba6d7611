package http.headers;

import androidx.annotation.Nullable;

import app.gateway2.Logger2;

/**
 * The logger a gateway client built from its own builder set for the gateway's log lines (null:
 * none).
 */
public final class LogHolder {
    @Nullable
    private static volatile Logger2 logger;

    private LogHolder() {
    }

    public static void setLogger(@Nullable Logger2 value) {
        logger = value;
    }
}

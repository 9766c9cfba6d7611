package app.util;

import android.content.Context;
import android.net.TrafficStats;
import android.os.Process;
import android.os.SystemClock;

/**
 * Figures of the device the player's stats report carries: the app's download speed and its CPU
 * use, each measured since the previous call.
 */
public final class SystemStats {
    private static long lastRxBytes = -1;
    private static long lastRxTime;
    private static long lastCpuMs = -1;
    private static long lastCpuTime;

    private SystemStats() {
    }

    /** KB per second received by this app since the last call (0 on the first one). */
    public static synchronized long getNetSpeed(Context context) {
        long bytes = TrafficStats.getUidRxBytes(context.getApplicationInfo().uid);
        long now = SystemClock.elapsedRealtime();
        long speed = 0;
        if (bytes >= 0 && lastRxBytes >= 0 && now > lastRxTime) {
            speed = (bytes - lastRxBytes) * 1000 / (now - lastRxTime) / 1024;
        }
        lastRxBytes = bytes;
        lastRxTime = now;
        return Math.max(speed, 0);
    }

    /** Percent of one core this process used since the last call (0 on the first one). */
    public static synchronized int getCpuUsage() {
        long cpu = Process.getElapsedCpuTime();
        long now = SystemClock.elapsedRealtime();
        int usage = 0;
        if (lastCpuMs >= 0 && now > lastCpuTime) {
            usage = (int) ((cpu - lastCpuMs) * 100 / (now - lastCpuTime));
        }
        lastCpuMs = cpu;
        lastCpuTime = now;
        return Math.max(usage, 0);
    }
}

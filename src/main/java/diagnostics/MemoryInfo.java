package diagnostics;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Debug;

/** Memory figures the liveness SDK logs: Java heap, native heap and the device's memory. */
public final class MemoryInfo {
    private static final long MB = 1024L * 1024L;

    private MemoryInfo() {
    }

    public static String javaHeapInfo() {
        Runtime rt = Runtime.getRuntime();
        long used = rt.totalMemory() - rt.freeMemory();
        return "used=" + used / MB + "MB, total=" + rt.totalMemory() / MB + "MB, max=" + rt.maxMemory() / MB + "MB";
    }

    public static String nativeHeapInfo() {
        return "allocated=" + Debug.getNativeHeapAllocatedSize() / MB + "MB, size=" + Debug.getNativeHeapSize() / MB
                + "MB, free=" + Debug.getNativeHeapFreeSize() / MB + "MB";
    }

    public static String systemMemoryInfo(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null) {
            return "unknown";
        }
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(info);
        return "avail=" + info.availMem / MB + "MB, total=" + info.totalMem / MB + "MB, low=" + info.lowMemory;
    }
}

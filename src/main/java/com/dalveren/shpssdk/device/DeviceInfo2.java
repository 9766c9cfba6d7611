package com.dalveren.shpssdk.device;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.SystemClock;

/** Battery and boot facts for the device collector. */
public final class DeviceInfo2 {
    private DeviceInfo2() {
    }

    private static Intent battery(Context context) {
        return context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
    }

    /** Percent, or "-1" when unknown. */
    public static String getBatteryLevel(Context context) {
        try {
            Intent intent = battery(context);
            if (intent == null) {
                return "-1";
            }
            int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
            int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
            return level < 0 || scale <= 0 ? "-1" : String.valueOf(level * 100 / scale);
        } catch (Throwable t) {
            return "-1";
        }
    }

    /** BatteryManager's status (charging, full...), or "-1". */
    public static String getBatteryStatus(Context context) {
        try {
            Intent intent = battery(context);
            return intent == null ? "-1" : String.valueOf(intent.getIntExtra(BatteryManager.EXTRA_STATUS, -1));
        } catch (Throwable t) {
            return "-1";
        }
    }

    /** Wall-clock time of the last boot, in ms. */
    public static String getBootTime() {
        return String.valueOf(System.currentTimeMillis() - SystemClock.elapsedRealtime());
    }
}

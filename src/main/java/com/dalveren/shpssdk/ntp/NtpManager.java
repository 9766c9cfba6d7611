package com.dalveren.shpssdk.ntp;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import com.dalveren.shpssdk.codec.HexXorCodec;
import com.dalveren.shpssdk.device.AppContextHolder;
import com.dalveren.shpssdk.device.config.CacheSettings;
import com.dalveren.shpssdk.device.config.RemoteConfig;

/**
 * Process-wide singleton. Building it pushes remote config into NtpSyncService, which starts a
 * sync, and registers a broadcast receiver that triggers later resyncs.
 */
public final class NtpManager {

    private static volatile NtpManager instance = null;

    private BroadcastReceiver receiver = null;

    public static NtpManager getInstance() {
        if (instance == null) {
            synchronized (NtpManager.class) {
                if (instance == null) {
                    instance = new NtpManager();
                }
            }
        }
        return instance;
    }

    public static long getNtpTime() {
        return NtpSyncService.getCurrentTimeMillis();
    }

    /** How far the synced clock is ahead of the device's (ms; 0 before a sync). */
    public static long getTimeOffset() {
        return getNtpTime() - System.currentTimeMillis();
    }

    public static String getNtpTimeString() {
        return NtpSyncService.getNtpTimeString();
    }

    private NtpManager() {
        registerReceiver();
    }

    /**
     * Any Throwable is caught so that creating the singleton never fails. Config is applied before
     * the context check, so a sync still starts when no context is available.
     */
    private void registerReceiver() {
        try {
            RemoteConfig cfg = RemoteConfig.getInstance();
            NtpSyncService.setEnabled(cfg.isEnabled());

            CacheSettings.Builder builder = new CacheSettings.Builder();
            builder.setHosts(cfg.getHostList());
            builder.setTimeoutMs(cfg.getBatchLimit());
            builder.setRetryCount(cfg.getRetryCount());
            builder.setIntervalMs(cfg.getRequestTimeoutMs());
            NtpSyncService.getInstance().setConfig(builder.build());

            Context context = AppContextHolder.getInstance().getContext();
            if (context == null) {
                return;
            }

            // Unregister any earlier receiver first so a second registration does not deliver each
            // broadcast twice.
            if (receiver != null) {
                context.unregisterReceiver(receiver);
                receiver = null;
            }

            receiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    if (intent == null || TextUtils.isEmpty(intent.getAction())) {
                        return;
                    }
                    String action = intent.getAction();
                    // Only these two actions cause a resync. Any other action, and an empty or
                    // null one, is ignored.
                    if (action.equals(HexXorCodec.decodeXorHex("171812051A1F125B1E1802131901581716031F191859213F3B3028253322", "vvvwuvvuw"))
                            || action.equals(HexXorCodec.decodeXorHex("161B1107191C13591E1901101B025B1614031E1A1B5B223C3A322D383B302A353D3639303231", "wuuuvuwww"))) {
                        NtpSyncService.getInstance().refresh();
                    }
                }
            };
            IntentFilter filter = new IntentFilter();
            filter.addAction(HexXorCodec.decodeXorHex("14181304181C13591F1B021218035B1614021C191958233C3A3229263323", "uvwvwuwwv"));
            filter.addAction(HexXorCodec.decodeXorHex("14191304191F11591F1B03121802581414021C181958223F38322C3A393229353E3439313033", "uwwvvvuwv"));
            context.registerReceiver(receiver, filter);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
}

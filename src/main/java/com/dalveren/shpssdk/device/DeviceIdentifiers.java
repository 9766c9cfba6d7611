package com.dalveren.shpssdk.device;

import android.content.Context;
import android.text.TextUtils;
import android.util.Pair;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;

/** The advertising id the device hands out (Google Play services), and whether it could be read. */
public final class DeviceIdentifiers {
    public static final int STATUS_OK = 0;
    public static final int STATUS_UNAVAILABLE = 1;

    private DeviceIdentifiers() {
    }

    public static int getIdentifierStatus(Context context) {
        return TextUtils.isEmpty(getAdvertisingInfo(context).second) ? STATUS_UNAVAILABLE : STATUS_OK;
    }

    /** (limit ad tracking: 1 yes, 0 no, -1 unknown; the id or empty). Blocks: not for the main thread. */
    public static Pair<Integer, String> getAdvertisingInfo(Context context) {
        try {
            AdvertisingIdClient.Info info = AdvertisingIdClient.getAdvertisingIdInfo(context);
            String id = info.getId();
            return new Pair<>(info.isLimitAdTrackingEnabled() ? 1 : 0, id == null ? "" : id);
        } catch (Throwable t) {
            return new Pair<>(-1, "");
        }
    }
}

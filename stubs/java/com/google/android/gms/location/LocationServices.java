// Stand-in for Play services' location entry point (it stands in place of play-services-location's own class):
// this host has no Play services runtime for the real clients to bind to, so the fused client and the settings
// client here answer from the platform's LocationManager (its GPS and network providers).
package com.google.android.gms.location;

import android.content.Context;

public final class LocationServices {

    private LocationServices() {
    }

    public static FusedLocationProviderClient getFusedLocationProviderClient(Context context) {
        return new PlatformFusedClient(context.getApplicationContext());
    }

    public static SettingsClient getSettingsClient(Context context) {
        return new PlatformFusedClient(context.getApplicationContext());
    }
}

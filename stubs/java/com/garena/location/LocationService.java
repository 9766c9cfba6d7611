// Stand-in for the location pool library (another maker's SDK, not on Maven Central): the pool
// answers getLocation with the freshest last-known fix of the system's LocationManager (null when
// there is none or the app may not read it) and keeps the two mode flags it is given.
package com.garena.location;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

public class LocationService {

    public interface LSLocationPoolCallback {
        default void onLocation(Location location) {
        }
    }

    public static class LSLocationPool {
        private static final LSLocationPool INSTANCE = new LSLocationPool();

        private boolean backgroundUpdating;
        private boolean forLookAround;

        public static LSLocationPool getInstance() {
            return INSTANCE;
        }

        public void setBackgroundUpdating(boolean backgroundUpdating) {
            this.backgroundUpdating = backgroundUpdating;
        }

        public void setForLookAround(boolean forLookAround) {
            this.forLookAround = forLookAround;
        }

        @SuppressLint("MissingPermission")
        public void getLocation(LSLocationPoolCallback callback) {
            Location best = null;
            try {
                Application app = (Application) Class.forName("android.app.ActivityThread")
                        .getMethod("currentApplication").invoke(null);
                LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
                for (String provider : manager.getProviders(true)) {
                    Location location = manager.getLastKnownLocation(provider);
                    if (location != null && (best == null || location.getTime() > best.getTime())) {
                        best = location;
                    }
                }
            } catch (Exception | LinkageError e) {
                best = null;
            }
            callback.onLocation(best);
        }
    }
}

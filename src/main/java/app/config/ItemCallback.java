/*
 * Callback for a GeoConfig item: a result Bundle, or an int-typed event with its data.
 */
package app.config;

import android.os.Bundle;
import app.config3.GeoConfig;

public interface ItemCallback {
    void onItemResult(GeoConfig config, Bundle bundle);

    void onItemEvent(GeoConfig config, int eventType, Bundle data);
}

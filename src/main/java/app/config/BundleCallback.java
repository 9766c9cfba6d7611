/*
 * Callback that reports a Bundle, either with an int status or alone.
 */
package app.config;

import android.os.Bundle;

public interface BundleCallback {
    void onResult(int status, Bundle data);

    void onData(Bundle data);
}

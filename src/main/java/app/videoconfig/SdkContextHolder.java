/*
 * Keeps one process-wide SdkContext: getOrCreate builds it from the application context on the
 * first call, and getInstance returns it, or null before then.
 */
package app.videoconfig;

import android.content.Context;

public class SdkContextHolder {
    public static SdkContext instance;

    public static synchronized SdkContext getOrCreate(Context context) {
        if (SdkContextHolder.instance == null) {
            SdkContextHolder.instance = new SdkContext(context.getApplicationContext());
        }
        return instance;
    }

    public static SdkContext getInstance() {
        return instance;
    }
}

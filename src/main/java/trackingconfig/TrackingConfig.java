package trackingconfig;

import android.content.Context;

/** What a tracker is set up with: the app context and the token its uploads carry. */
public class TrackingConfig {
    private final Context context;
    private final String token;

    public TrackingConfig(Context context, String token) {
        this.context = context;
        this.token = token;
    }

    public Context getContext() {
        return context;
    }

    public String getToken() {
        return token;
    }
}

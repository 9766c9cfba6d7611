package hijack;

import android.app.Activity;
import android.content.Intent;

import com.google.gson.JsonObject;

import app.json4.IntentFactory;
import app.model.Request2;

/**
 * Opens the pages of the routes its path takes: the intent for the page's activity, carrying the launch data.
 */
public abstract class Hijacker {
    public abstract Class<? extends Activity> getActivity();

    public abstract Path getPath();

    /** The activity used when the page opens over the current one without hiding it. */
    public Class<? extends Activity> getTransparentActivity() {
        return null;
    }

    public boolean matches(HijackRequest request) {
        return getPath().matches(request.getEldaNor());
    }

    /** What the page gets in its intent; by default the route's params. */
    public JsonObject getLaunchData(Activity activity, HijackRequest request, JsonObject params) {
        return params;
    }

    public Intent getLaunchIntent(Activity activity, HijackRequest request, JsonObject params, boolean isTransparent) {
        Class<? extends Activity> target = isTransparent && getTransparentActivity() != null
                ? getTransparentActivity() : getActivity();
        JsonObject data = getLaunchData(activity, request, params == null ? new JsonObject() : params);
        return IntentFactory.createIntent(activity, target, data);
    }

    public Intent getLaunchIntent(Activity activity, HijackRequest request, JsonObject params, boolean isNewTask,
                                  Request2 options) {
        Intent intent = getLaunchIntent(activity, request, params, false);
        if (isNewTask) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return intent;
    }

    /** A hijacker that opens its pages itself (not by an intent) says so here. */
    public boolean isHijacked() {
        return false;
    }

    public void doHijackedNavigation(Activity activity, HijackRequest request, JsonObject params, boolean isNewTask,
                                     boolean isLegacy, Request2 options) {
    }
}

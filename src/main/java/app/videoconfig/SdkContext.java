/*
 * Wraps an Android Context in ContextBase and keeps that same Context for getContext.
 */
package app.videoconfig;

import android.content.Context;

import common.ContextBase;

public class SdkContext extends ContextBase {

    public final Context context;

    public SdkContext(Context base) {
        super(base);
        context = base;
    }

    public Context getContext() {
        return context;
    }
}

/*
 * Runs the upload SDK's one-time setup from the application context and keeps that context;
 * getContext returns null until init has finished.
 */
package app.upload10;

import android.content.Context;

import com.dalveren.mms.mmsgenericuploader.util.EndpointInteractUtil;

import app.endpoint2.EndpointServiceManager;

import mms.upload.MmsAbTestUtils;
import mms.upload.MmsLogger;

import appstate.AppContextHolder;

import uploadcontext.UploadContext;

public class UploadSdkHolder {
    public static Context appContext;

    public static synchronized void init(Context context) {
        // appContext is assigned last and marks completion, so later calls return at once; a null
        // context is ignored rather than failing.
        if (context == null || appContext != null) {
            return;
        }
        Context ctx = context.getApplicationContext();
        MmsLogger.init(ctx);
        UploadContext.init(ctx);
        AppContextHolder.init(ctx);
        if (!MmsAbTestUtils.isGenericUploadOpen()) {
            EndpointInteractUtil.init(ctx);
        } else {
            com.dalveren.mms.mmsgenericuploader.util.EndpointInteractUtil.init(ctx);
        }
        // The endpoint config service: its saved config after 2 s, then fetches while in the foreground.
        EndpointServiceManager.getInstance().startMonitoring();
        appContext = ctx;
    }

    public static Context getContext() {
        return appContext;
    }
}

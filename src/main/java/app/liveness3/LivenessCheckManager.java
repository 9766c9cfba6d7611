/*
 * Keeps one shared manager that stores a context, a skip config and a result callback, and opens
 * the liveness check screen. init must run first: only its first call takes effect, recording the
 * context and setting up the model downloader. startLivenessCheck then stores the config and
 * callback and starts the activity from the stored context. The getters expose that stored state,
 * and clearCallback drops the callback reference.
 */
package app.liveness3;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.annotation.Nullable;

import com.dalveren.dalnezo.livenesscheck.ui.LivenessCheckActivity;
import com.ixbevo.basesdk.api.livenesscheck.APALivenessCheckSkipConfig;
import com.ixbevo.basesdk.api.livenesscheck.ILivenessCheckResultCallback;
import downloader.ModelDownloader;
import logger.LivenessLogger;

public class LivenessCheckManager {

    public APALivenessCheckSkipConfig skipConfig;
    public Context context;
    public ILivenessCheckResultCallback callback;
    public boolean inited;

    public LivenessCheckManager() {

    }

    public static LivenessCheckManager getInstance() {
        return LivenessCheckManager.InstanceHolder.getInstance();
    }

    public void init(Context context) {
        LivenessLogger.d("LivenessCheckManager", "[init]");
        if (inited) {
            LivenessLogger.d("LivenessCheckManager", "Already inited");
            return;
        }
        // The flag is set even when context is null, so a null first call leaves every later start
        // returning early.
        inited = true;
        if (context != null) {
            this.context = context;
        }

        // Gets the argument, not the field, so a null context is passed on as is.
        ModelDownloader.getInstance().init(context);
    }

    /**
     * The activity argument is unused; the launch always goes through the context stored by init.
     */
    public void startLivenessCheckFromActivity(@Nullable Activity activity, APALivenessCheckSkipConfig inputSkipConfig, ILivenessCheckResultCallback callback) {
        startLivenessCheck(inputSkipConfig, callback);
    }

    public final void startLivenessCheck(APALivenessCheckSkipConfig skipConfig, ILivenessCheckResultCallback callback) {
        LivenessLogger.d("LivenessCheckManager", "[startLivenessCheck]");
        // Returns with only a log entry; the callback is never called, so the caller gets no
        // result.
        if (!inited) {
            LivenessLogger.e("LivenessCheckManager", "Not init");
            return;
        }
        if (context == null) {
            LivenessLogger.d("LivenessCheckManager", "[startLivenessCheck], context == null");
            return;
        }

        // Replaces any config and callback left by an earlier start.
        this.skipConfig = skipConfig;
        this.callback = callback;

        Intent intent = new Intent(context, LivenessCheckActivity.class);
        // NEW_TASK lets a non-Activity context start the screen; SINGLE_TOP reuses an instance
        // already on top.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(intent);
    }

    public ILivenessCheckResultCallback getCallback() {
        return callback;
    }

    public APALivenessCheckSkipConfig getSkipConfig() {
        return skipConfig;
    }

    public void clearCallback() {
        this.callback = null;
    }

    public static final class InstanceHolder {

        public static LivenessCheckManager getInstance() {
            return LivenessCheckManager.InstanceHolder.instance;
        }

        /**
         * Created when InstanceHolder is first loaded.
         */
        public static final LivenessCheckManager instance = new LivenessCheckManager();
    }

}

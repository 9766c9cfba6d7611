/*
 * Tracks whether the app is in the foreground and tells AppContextHolder when that changes. init
 * sets the initial state from an ActivityManager query, then registers lifecycle callbacks that
 * count started activities in startCount. The first start marks the app foreground. A stop that
 * drops the count to zero schedules a recheck one second later on the main handler. That recheck
 * is passed to the common executor, where checkInBackgroundDelay holds the class lock, queries
 * ActivityManager again, and only then reports background. Both counting callbacks do nothing
 * while AppContextHolder.enabled is false.
 */
package app.network2;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dalveren.sz.mmsendpointcommon.env.CommonEnv;

import java.util.concurrent.atomic.AtomicInteger;

import appstate.AppContextHolder;
import dormeria.log.MmsLogger;

public class AppForegroundMonitor {

    /**
     * Number of activities between onActivityStarted and onActivityStopped. It is written on the
     * main thread and read on the executor thread.
     */
    public static AtomicInteger startCount = new AtomicInteger(0);

    /**
     * Volatile so the executor recheck and the main-thread callbacks see each other's writes.
     */
    public static volatile boolean inForeground = false;

    public static Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Returns false only when this package's process is listed with IMPORTANCE_FOREGROUND. A
     * missing process, any other importance, or any exception, including one from a null process
     * list, leaves the default true.
     */
    public static boolean isBackground(@NonNull Context context) {
        boolean ret = true;
        try {
            ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            for (ActivityManager.RunningAppProcessInfo appProcess : activityManager.getRunningAppProcesses()) {
                if (TextUtils.equals(appProcess.processName, context.getPackageName())) {
                    if (appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                        ret = false;
                    }
                    // Only the first process whose name equals the package name is checked.
                    break;
                }
            }
        } catch (Throwable e) {
            MmsLogger.logError("EPAppUtil", "isBackground, e = " + e);
        }

        MmsLogger.logInfoFallback("EPAppUtil", "isBackground, ret = " + ret);
        return ret;
    }

    public static void init(@NonNull Context context) {
        // A one-off query sets the flag, so an app already visible at init counts as foreground
        // without waiting for a start callback.
        inForeground = !isBackground(context);
        Log.d("EPAppUtil", "init, sInForeground = " + inForeground);

        if (inForeground) {
            AppContextHolder.onForeground();
        }

        Context applicationContext = context.getApplicationContext();
        // Without an Application no callbacks are registered, and the flag keeps the value set
        // just above.
        if (!(applicationContext instanceof Application)) {
            return;
        }

        Application app = (Application) applicationContext.getApplicationContext();
        app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {

            @Override
            public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {

            }

            @Override
            public void onActivityStarted(@NonNull Activity activity) {
                if (!AppContextHolder.enabled) {
                    return;
                }

                // The count rises before the flag is checked, so a start during a pending recheck
                // makes that recheck return early.
                startCount.addAndGet(1);
                Log.d("EPAppUtil", "onActivityStarted, sNumStart = " + startCount.get());
                // Only the change from background fires onForeground; later starts just raise the
                // count.
                if (!isInForeground()) {
                    setInForeground(true);
                    AppContextHolder.onForeground();
                }
                Log.d("EPAppUtil", "onActivityStarted, sInForeground = " + isInForeground());
            }

            @Override
            public void onActivityResumed(@NonNull Activity activity) {

            }

            @Override
            public void onActivityPaused(@NonNull Activity activity) {

            }

            @Override
            public void onActivityStopped(@NonNull Activity activity) {
                if (!AppContextHolder.enabled) {
                    return;
                }

                startCount.addAndGet(-1);
                Log.d("EPAppUtil", "onActivityStopped, sNumStart = " + getStartCount());

                // Other activities are still started, so the app stays foreground and no recheck
                // is scheduled.
                if (getStartCount().get() > 0) {
                    return;
                }

                // Reset the counter in case it went below zero
                getStartCount().set(0);
                // The app is already background, so no recheck is needed.
                if (!isInForeground()) {
                    return;
                }

                // re-check the foreground state after a short delay
                getMainHandler().postDelayed(() -> onDelayedCheck(activity), 1000);
            }

            // Runs on the main thread one second after the stop. It passes the application
            // context, not the activity, to the background check.
            public static void onDelayedCheck(Activity activity) {
                // the check itself runs on the executor
                AppForegroundMonitor.checkInBackground(activity.getApplicationContext());
            }

            @Override
            public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {

            }

            @Override
            public void onActivityDestroyed(@NonNull Activity activity) {

            }
        });
    }

    public static boolean isForegroundOrDisabled() {
        // while monitoring is disabled the app always counts as foreground
        if (!AppContextHolder.enabled) {
            return true;
        }
        // Otherwise returns the cached flag without querying ActivityManager.
        return inForeground;
    }

    /**
     * The class lock makes concurrent rechecks run one at a time. The second one then sees the
     * flag already false and returns, so onBackground fires once per change.
     */
    public static void checkInBackgroundDelay(Context context) {
        synchronized (AppForegroundMonitor.class) {
            // Example: a stop takes the count from 1 to 0, then a start within the delay makes it
            // 1, so this returns without querying ActivityManager.
            if (!inForeground || startCount.get() > 0) {
                return;
            }

            // The ActivityManager query decides the final state; if it still reports foreground,
            // the flag stays true and nothing is reported.
            inForeground = !isBackground(context);
            Log.d("EPAppUtil", "checkIsInBackgroundDelay, sInForeground = " + inForeground);
            // The count is left as is, so the next stop that brings it to zero rechecks.
            if (!inForeground) {
                AppContextHolder.onBackground();
            } else {
                // still in foreground: no activity is started, so the count stays untouched
                Log.d("EPAppUtil", "checkIsInBackgroundDelay, still in foreground");
            }
        }
    }

    public static AtomicInteger getStartCount() {
        return startCount;
    }

    public static boolean isInForeground() {
        return inForeground;
    }

    public static boolean setInForeground(boolean foreground) {
        inForeground = foreground;
        return foreground;
    }

    public static Handler getMainHandler() {
        return mainHandler;
    }

    /**
     * Same as checkInBackgroundAsync; the ActivityManager query never runs on the calling thread.
     */
    public static void checkInBackground(Context context) {
        checkInBackgroundAsync(context);
    }

    public static void checkInBackgroundAsync(@NonNull Context context) {
        // Submits the recheck to the shared executor from CommonEnv and returns at once.
        CommonEnv.getExecutors().getExecutorService().submit(() -> checkInBackgroundDelay(context));
    }
}

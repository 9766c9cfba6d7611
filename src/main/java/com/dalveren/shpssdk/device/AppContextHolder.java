package com.dalveren.shpssdk.device;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Debug;
import android.os.Handler;
import android.os.Looper;

import com.dalveren.shpssdk.SPSCallback;
import com.dalveren.shpssdk.SPSExtType;
import com.dalveren.shpssdk.SPSType;
import com.dalveren.shpssdk.net.RequestManager;
import com.dalveren.shpssdk.ntp.NtpManager;
import com.dalveren.shpssdk.risk.detect.RiskDetectManager;

import java.util.HashMap;
import java.util.Map;

/**
 * The SDK's state for the app that started it: the application context, the init parameters and
 * the app's callback, which the SDK's parts tell what they found.
 */
public final class AppContextHolder {
    private static final AppContextHolder INSTANCE = new AppContextHolder();

    private volatile Context context;
    private volatile SpsManager.InitParams params;
    private volatile boolean initialized;
    private final Map<Integer, SPSExtType> extTypes = new HashMap<>();
    private Handler mainHandler;

    private AppContextHolder() {
    }

    public static AppContextHolder getInstance() {
        return INSTANCE;
    }

    public static AppContextHolder getHolder() {
        return INSTANCE;
    }

    public void setContext(Context context) {
        if (context != null) {
            Context app = context.getApplicationContext();
            this.context = app != null ? app : context;
        }
    }

    public Context getContext() {
        return context;
    }

    public boolean isInitialized() {
        return initialized;
    }

    public long getVersionCode() {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.getLongVersionCode();
        } catch (Throwable t) {
            return 0;
        }
    }

    /** A debugger on this process or a debuggable build: the risk checks are asked of the query service's process. */
    public boolean isSuspicious() {
        Context c = context;
        boolean debuggable = c != null && (c.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        return Debug.isDebuggerConnected() || debuggable;
    }

    /** The extended checks run with the risk polling the app asked for. */
    public boolean hasExtTypes() {
        SpsManager.InitParams p = params;
        return p != null && p.enableRisk;
    }

    public synchronized void saveExtTypes(Map<Integer, SPSExtType> types) {
        extTypes.clear();
        if (types != null) {
            extTypes.putAll(types);
        }
    }

    public synchronized Map<Integer, SPSExtType> getExtTypes() {
        return new HashMap<>(extTypes);
    }

    public void postToMain(Runnable runnable) {
        Handler handler;
        synchronized (this) {
            if (mainHandler == null) {
                mainHandler = new Handler(Looper.getMainLooper());
            }
            handler = mainHandler;
        }
        handler.post(runnable);
    }

    private SPSCallback callback() {
        SpsManager.InitParams p = params;
        return p == null ? null : p.callback;
    }

    public void pollResult(SPSType type) {
        SPSCallback cb = callback();
        if (cb != null) {
            cb.pollResult(type);
        }
    }

    public void onGetRiskTokenSuccess(String token) {
        SPSCallback cb = callback();
        if (cb != null) {
            cb.onGetRiskTokenSuccess(token);
        }
    }

    public void onGetRiskTokenFail(int code, String message) {
        SPSCallback cb = callback();
        if (cb != null) {
            cb.onGetRiskTokenFail(code, message);
        }
    }

    public void onVerifyCertificationFail(String message) {
        SPSCallback cb = callback();
        if (cb != null) {
            cb.onVerifyCertificationFail(message);
        }
    }

    /**
     * Starts the SDK's parts for the app: the request headers, the clock sync, the risk polling
     * (when asked for) and the first collection and risk token request.
     */
    public void applyInitParams(SpsManager.InitParams p) {
        params = p;
        RequestManager requests = RequestManager.getInstance();
        requests.init(context);
        requests.initDefaultParams(p.headers);
        if (p.keyManagers != null) {
            requests.applySslConfig(p.extraParams, p.keyManagers);
        }
        NtpManager.getInstance();
        RiskDetectManager.getInstance().configure(false, p.enableRisk, p.timeoutMillis, false);
        initialized = true;
        RiskTokenManager.getInstance().start();
    }
}

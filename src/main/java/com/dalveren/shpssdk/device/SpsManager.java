/*
 * Singleton front for the SDK. Most public methods store the Context in AppContextHolder and
 * delegate to RiskTokenManager, RiskDetectManager, HandshakeClient or NativeBridge. It also runs a
 * log pipeline. log() forwards each entry to the host callback, then either writes it at once
 * through dispatchLog or queues it as a Message when the backend is not ready or older entries are
 * still waiting. A Handler on the main looper drains that queue: MSG_RETRY re-checks readiness
 * every 2 s, and MSG_FLUSH writes one entry and re-posts itself. init sets the callback and arms
 * the first 10 s retry.
 */
package com.dalveren.shpssdk.device;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import logging.LogBackend;

import com.dalveren.shpssdk.SPSCallback;
import com.dalveren.shpssdk.SPSExtResultCallback;
import com.dalveren.shpssdk.SPSExtType;
import com.dalveren.shpssdk.SPSResultCallback;
import com.dalveren.shpssdk.SPSRiskTokenCallback;
import com.dalveren.shpssdk.SPSType;
import com.dalveren.shpssdk.codec.HexXorCodec;
import com.dalveren.shpssdk.risk.detect.RiskDetectManager;

import tracking.UploadTracker;

import java.util.HashMap;
import java.util.List;
import java.util.concurrent.LinkedBlockingDeque;

import javax.net.ssl.KeyManager;

public class SpsManager {
    /**
     * volatile makes the double-checked locking in getInstance publish a fully constructed
     * instance.
     */
    private static volatile SpsManager instance = null;
    /**
     * Set to true only if the static call to LogBackend.isReady() returns without throwing. While
     * it is false, dispatchLog discards every entry.
     */
    private static boolean libLoaded = false;

    static {
        try {
            LogBackend.isReady();
            libLoaded = true;
        } catch (Throwable throwable) {
            throwable.printStackTrace();
            libLoaded = false;
        }
    }

    private static final String TAG;
    private static final int MSG_FLUSH = 1;
    private static final int MSG_RETRY = 2;
    private final LinkedBlockingDeque<Message> messageQueue = new LinkedBlockingDeque<>();
    private final Handler handler;
    private SPSCallback callback;

    static {
        TAG = HexXorCodec.decodeXorHex("", "");
    }

    // 日志组件是否可用
    private boolean isReady() {
        if (!SpsManager.libLoaded) {
            return true;
        }
        try {
            return LogBackend.isReady();
        } catch (Throwable t) {
            t.printStackTrace();
        }
        return false;
    }

    private SpsManager() {
        // Bound to the main looper, so handleMessage and every queue drain run on the main thread.
        handler = new Handler(Looper.getMainLooper(), msg -> handleMessage(msg));
    }

    private void dispatchLog(int level, String obj) {
        if (!SpsManager.libLoaded) {
            return;
        }
        try {
            // Off the main thread the entry is written directly. On the main thread, which
            // includes every drain, the write is handed to RiskTokenManager.postRunnable.
            if (Thread.currentThread() != Looper.getMainLooper().getThread()) {
                writeLog(level, obj);
            } else {
                RiskTokenManager.getInstance().postRunnable(() -> SpsManager.this.writeLogOnMain(level, obj));
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Always returns true, so the Handler treats every message as consumed, including unknown
     * codes and failures.
     */
    private boolean handleMessage(Message msg) {
        try {
            switch (msg.what) {
                case MSG_FLUSH:
                    drainQueue();
                    break;
                case MSG_RETRY:
                    if (isReady()) {
                        drainQueue();
                    } else {
                        // The backend is still not ready, so another check is armed 2 s later.
                        scheduleDrain(2000L);
                    }
                    break;
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
        return true;
    }

    public static SpsManager getInstance() {
        if (null == instance) {
            //第一层判断不加锁
            synchronized (SpsManager.class) {
                //第二层判断，加锁
                if (null == instance) {
                    instance = new SpsManager();
                }
            }
        }
        return instance;
    }

    /**
     * Maps levels to writers: 3 debug, 5 warn, 6 error, and any other value info. Level 7 writes
     * no text and instead calls UploadTracker.flush(false). A null message is logged as "".
     */
    private void writeLog(int level, String msg) {
        if (msg == null) {
            msg = "";
        }
        switch (level) {
            case 3:
                com.tencent.mars.xlog.Log.d(SpsManager.TAG, msg);
                break;
            case 5:
                com.tencent.mars.xlog.Log.w(SpsManager.TAG, msg);
                break;
            case 6:
                com.tencent.mars.xlog.Log.e(SpsManager.TAG, msg);
                break;
            case 7:
                UploadTracker.getInstance().flush(false);
                break;
            default:
                com.tencent.mars.xlog.Log.i(SpsManager.TAG, msg);
        }
    }

    private void drainQueue() {
        try {
            // Takes at most one entry per pass and posts MSG_FLUSH to continue, so each entry gets
            // its own main-loop turn. The chain stops when poll returns null.
            Message msg = messageQueue.poll();
            if (msg == null) {
                return;
            }
            dispatchLog(msg.arg1, (String) msg.obj);
            handler.sendEmptyMessage(MSG_FLUSH);
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    private void scheduleDrain(long delay) {
        try {
            // Nothing is armed when the backend is ready and nothing is queued.
            if (isReady() && messageQueue.isEmpty()) {
                return;
            }
            // Because of the hasMessages check, repeated calls keep a single pending retry instead
            // of stacking several.
            if (!handler.hasMessages(MSG_RETRY)) {
                handler.sendEmptyMessageDelayed(MSG_RETRY, delay);
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    private void writeLogOnMain(int level, String message) {
        writeLog(level, message);
    }

    public String getSdkToken(Context context) {
        AppContextHolder.getInstance().setContext(context);
        return RiskTokenManager.getInstance().getSafeToken();
    }

    public String transformText(String source) {
        return RiskTokenManager.getInstance().decryptString(source);
    }

    public String getSdkVersion() {
        return RiskTokenManager.getInstance().getSdkVersion();
    }

    public boolean verifySignature(String input, String encoded, String appId) {
        return HandshakeClient.storeDecryptedValue(input, encoded, appId);
    }

    public void requestExtInfo(Context context, SPSExtResultCallback spsResultCallback) {
        RiskDetectManager.getInstance().fetchExtTypesAsync(context, spsResultCallback);
    }

    public List<SPSExtType> getExtTypes(Context context) {
        return RiskDetectManager.getInstance().collectExtTypes(context);
    }

    /**
     * Plain holder passed whole to AppContextHolder.applyInitParams; this class itself reads only
     * context and callback.
     */
    public static class InitParams {
        public Context context;
        public boolean enableRisk;
        public boolean debug;
        public boolean debugMode;
        public long timeoutMillis;
        public HashMap<String, String> headers = new HashMap<>();
        public HashMap<String, String> extraParams = new HashMap<>();
        public KeyManager[] keyManagers = null;
        public boolean enableCache;
        public SPSCallback callback;
        public String appId;
        public int envType;
    }

    /**
     * Order matters. The native policy is applied first, then the callback and context are stored.
     * If the package ownership check fails, a warning with the process name is logged and false is
     * returned; no retry is armed and the params are not applied. On success a 10 s retry is armed
     * before the params are applied. Any throwable is logged at level 6 and returns false.
     */
    public boolean init(InitParams params) {
        try {
            NativeBridge.applyPolicy(128, NativeBridge.PolicyFlags.DEFAULT);
            this.callback = params.callback;
            // init context
            AppContextHolder.getInstance().setContext(params.context);
            if (!DeviceInfo.isPackageOwnedByApp(params.context)) {
                log(5, HexXorCodec.decodeXorHex("", "") + DeviceInfo.getProcessName(params.context));
                return false;
            }
            scheduleDrain(10000L);
            log(6, SpsManager.TAG);
            // init params
            AppContextHolder.getInstance().applyInitParams(params);
            return true;
        } catch (Throwable e) {
            log(6, Log.getStackTraceString(e));
            e.printStackTrace();
            return false;
        }
    }

    public String getNativeVersion() {
        return NativeBridge.getVersion();
    }

    //log
    public void log(int level, String msg) {
        try {
            if (callback != null && level != 7) {
                callback.spsLog(level, msg == null ? "" : msg);
            }
            if (isReady() && messageQueue.isEmpty()) {
                dispatchLog(level, msg);
            } else {
                Message e = Message.obtain();
                e.arg1 = level;
                e.obj = msg;

                messageQueue.add(e);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public String getDeviceId() {
        return RiskTokenManager.getInstance().getDeviceId();
    }

    public String getToken(Context context, String policyId, boolean v2) {
        AppContextHolder.getInstance().setContext(context);
        return RiskTokenManager.getInstance().getTokenWithFlag(policyId, v2);
    }

    public byte[] encryptBytes(byte[] params, boolean apmToken) {
        return RiskTokenManager.getInstance().encryptBytes(params, apmToken);
    }

    public void requestResult(Context context, SPSResultCallback sPSResultCallback) {
        RiskDetectManager.getInstance().fetchTypesAsync(context, sPSResultCallback);
    }

    public List<SPSType> getTypes(Context context) {
        return RiskDetectManager.getInstance().collectTypes(context);
    }

    public boolean isInitialized() {
        return AppContextHolder.getInstance().isInitialized();
    }

    public String hashString(String input) {
        return HandshakeClient.buildEncryptedRequest(input);
    }

    public void requestRiskToken(Context context, SPSRiskTokenCallback spsResultCallback, int action) {
        // init context
        AppContextHolder.getInstance().setContext(context);
        RiskTokenManager.getInstance().fetchToken(spsResultCallback, action);
    }

    public String hashOf(String input) {
        return HandshakeClient.fetchAndCacheKey(input);
    }
}

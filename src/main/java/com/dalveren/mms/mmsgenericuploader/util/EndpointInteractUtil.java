/*
 * Keeps a short history of measured upload speeds for each network type and turns it into a
 * weighted average, which is published as "upload_speed" through an AppSettings info provider.
 * init stores the application context, subscribes to network changes and registers that provider.
 * Until init runs, updateSpeed logs and drops every sample. Samples come in through
 * postSpeedUpdate and are handled on the HandlerProvider thread, so the map update and its JSON
 * write through UploadCacheUtils happen off the caller's thread. Both the read and write paths
 * reload the persisted map the first time they find the in-memory map empty. Every access to
 * uploadSpeedMap is guarded by synchronizing on the map itself.
 */
package com.dalveren.mms.mmsgenericuploader.util;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.RestrictTo;
import androidx.annotation.WorkerThread;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dalveren.sz.endpoint.endpointservice.network.NetWorkUtils;

import upload.util.UploadCacheUtils;

import netstate.NetworkChangeListener;

import settings.AppSettings;

import threading.HandlerProvider;

import app.logging8.RemoteLogger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RestrictTo(RestrictTo.Scope.LIBRARY)
public class EndpointInteractUtil {

    /**
     * Keys are String.valueOf(networkType) and each list is ordered newest first, with at most
     * five entries. Stored lists are replaced whole and never changed in place, so a reader can
     * iterate one outside the lock.
     */
    public static final Map<String, List<Integer>> uploadSpeedMap = new HashMap<>(5);
    /**
     * Weights for the five newest samples, newest first; they sum to 1.0, so a constant history
     * averages to itself.
     */
    public static final float[] speedWeights = new float[]{0.4f, 0.25f, 0.15f, 0.1f, 0.1f};
    /**
     * -1 means the network type is not yet known; readers fill it in lazily from NetWorkUtils when
     * they see this value.
     */
    public static volatile int networkType = -1;
    public static NetworkChangeListener networkChangeCallback = EndpointInteractUtil::refreshNetworkType;
    public static Context appContext = null;
    public static volatile boolean hasInit = false;

    @WorkerThread
    public static int getCurrentAverageSpeed() {
        int sz = 0;
        synchronized (uploadSpeedMap) {
            sz = uploadSpeedMap.size();
            // Loads the persisted map only when memory is empty. The nested lock in
            // readUploadSpeedFromLocal is the same monitor, and Java locks are re-entrant.
            if (sz <= 0) readUploadSpeedFromLocal();
        }

        if (networkType == -1) {
            Context ctx = appContext;
            if (ctx != null) {
                networkType = NetWorkUtils.getNetworkType(ctx);
            }
        }
        String mapStr;
        synchronized (uploadSpeedMap) {
            mapStr = String.valueOf(uploadSpeedMap);
        }
        RemoteLogger.getInstance().log("debug", "MMSGU_EndpointInteract", "EndpointInteractUtil", "getCurrentAverageSpeed",
                "uploadSpeedMap:" + mapStr + ", networkType:" + networkType, Thread.currentThread().getName());
        sz = 0;
        int averageSpeed = 0;
        List<Integer> speedList = null;
        synchronized (uploadSpeedMap) {
            // Looks up only the current network type, so the result is 0 when that type has no
            // history or is still -1.
            speedList = uploadSpeedMap.get(String.valueOf(networkType));
        }
        if (speedList != null && speedList.size() > 0) {
            int speed = 0;
            sz = 0;
            // Each product is truncated to int separately. For example, the list [1000, 500] gives
            // 400 + 125 + 75 + 50 + 50 = 700, because the last sample fills the three missing
            // slots.
            while (sz < speedWeights.length) { // 取列表中前speedWeights.length个速度按权重累加，不足时沿用最后一个值
                if (sz < speedList.size()) {
                    speed = speedList.get(sz);
                }
                averageSpeed += (int) (speed * speedWeights[sz++]);
            }
        }
        RemoteLogger.getInstance().log("debug", "MMSGU_EndpointInteract", "EndpointInteractUtil", "getCurrentAverageSpeed",
                "averageSpeed:" + averageSpeed, Thread.currentThread().getName());
        return averageSpeed;
    }

    public static int getAverageSpeed() {
        return getCurrentAverageSpeed();
    }

    /**
     * Only the first call does any work; later calls are logged and ignored because hasInit is
     * already true.
     */
    public static void init(Context ctx) {
        if (hasInit) {
            RemoteLogger.getInstance().log("debug", "MMSGU_EndpointInteract", "EndpointInteractUtil", "init",
                    "mHasInit = true", Thread.currentThread().getName());
            return;
        }
        hasInit = true;
        // Keeps the application context rather than the caller's, so the caller's context is not
        // retained by these static fields.
        appContext = ctx.getApplicationContext();
        NetWorkUtils.addListener(networkChangeCallback);
        // Resolves the current network type on the handler thread instead of blocking the
        // initializing thread.
        postNetworkTypeUpdate();
        AppSettings.getInstance().addInfoProvider(EndpointInteractUtil::buildSpeedInfo);
    }

    @WorkerThread
    public static void initInBackground(@NonNull Context context) {
        HandlerProvider.getInstance().getHandler().post(() -> init(context));
    }

    /**
     * Each call builds a fresh map and computes the average at that moment, which can read storage
     * if the in-memory map is empty.
     */
    public static Map buildSpeedInfo() {
        return new HashMap<String, Object>() {
            {
                put("upload_speed", getAverageSpeed());
                RemoteLogger.getInstance().log("debug", "MMSGU_EndpointInteract", "EndpointInteractUtil", "init",
                        "endpoint update upload speed", Thread.currentThread().getName());
            }
        };
    }

    public static void refreshNetworkType() {
        postNetworkTypeUpdate();
    }

    public static void postNetworkTypeUpdate() {
        // The network type is recomputed on the shared handler thread; change callbacks only post
        // this work.
        HandlerProvider.getInstance().getHandler().post(() -> updateNetworkType());
    }

    public static void updateNetworkType() {
        Context ctx = appContext;
        if (ctx != null) {
            networkType = NetWorkUtils.getNetworkType(ctx);
            RemoteLogger.getInstance().log("debug", "MMSGU_EndpointInteract", "EndpointInteractUtil", "updateNetworkType",
                    "networkType:" + networkType, Thread.currentThread().getName());
        }
    }

    /**
     * 请不要在ui线程调用该接口
     */
    @WorkerThread
    public static void postSpeedUpdate(long fileSize, long costTime) {
        // The speed calculation, the possible storage read and the JSON write all run later on the
        // handler thread.
        HandlerProvider.getInstance().getHandler().post(() -> updateSpeed(fileSize, costTime));
    }

    public static void updateSpeed(long fileSize, long costTime) {
        Context ctx = appContext;
        if (ctx == null) {
            RemoteLogger.getInstance().log("debug", "MMSGU_EndpointInteract", "EndpointInteractUtil", "updateSpeed",
                    "EndpointInteractUtil need init", Thread.currentThread().getName());
            return;
        }
        RemoteLogger.getInstance().log("debug", "MMSGU_EndpointInteract", "EndpointInteractUtil", "updateSpeed",
                "fileSize:" + fileSize + ", costTime:" + costTime, Thread.currentThread().getName());
        // Zero or negative sizes or times are ignored, which also keeps costTime out of a division
        // by zero.
        if (fileSize > 0 && costTime > 0) {
            // Example: fileSize 1,000,000 and costTime 2000 give 1,000,000 × 8 × 1000 / 2000 =
            // 4,000,000.
            long uploadSpeed = fileSize * 8 * 1000 / costTime;
            boolean checkReadFromLocal = false;
            synchronized (uploadSpeedMap) {
                checkReadFromLocal = uploadSpeedMap.size() <= 0;
            }
            // Loading history before adding the sample keeps the save below from overwriting the
            // stored history with only this one entry.
            if (checkReadFromLocal) readUploadSpeedFromLocal();
            if (networkType == -1) {
                networkType = NetWorkUtils.getNetworkType(ctx);
            }
            RemoteLogger.getInstance().log("debug", "MMSGU_EndpointInteract", "EndpointInteractUtil", "updateSpeed",
                    "networkType：" + networkType, Thread.currentThread().getName());
            // If the network type still cannot be determined, the sample is discarded rather than
            // filed under -1.
            if (networkType != -1) {
                List<Integer> speedList = null;
                synchronized (uploadSpeedMap) {
                    speedList = uploadSpeedMap.get(String.valueOf(networkType));
                }
                if (speedList == null) {
                    speedList = new ArrayList<>(5);
                } else {
                    // Works on a copy so that a list a reader may be iterating is never modified.
                    speedList = new ArrayList<>(speedList);
                }
                // Drops the oldest entry at the tail before inserting the new one at the head,
                // keeping at most five; for example, [5,4,3,2,1] plus 6 becomes [6,5,4,3,2].
                if (speedList.size() >= 5) {
                    speedList.remove(speedList.size() - 1);
                }
                speedList.add(0, (int) uploadSpeed);
                synchronized (uploadSpeedMap) {
                    uploadSpeedMap.put(String.valueOf(networkType), speedList);
                }
                saveUploadSpeedMapToLocal();
            }
        }
    }

    /**
     * Merges persisted lists into memory with putAll, so stored entries replace in-memory lists
     * for the same key. Parse or storage failures are logged and leave the map unchanged.
     */
    public static void readUploadSpeedFromLocal() {
        try {
            String uploadVideoSpeedMapStr = UploadCacheUtils.getUploadSpeed(appContext);
            RemoteLogger.getInstance().log("debug", "MMSGU_EndpointInteract", "EndpointInteractUtil", "readUploadSpeedFormLocal",
                    "uploadVideoSpeedMapStr:" + uploadVideoSpeedMapStr, Thread.currentThread().getName());
            if (!TextUtils.isEmpty(uploadVideoSpeedMapStr)) {
                Map<String, List<Integer>> uploadVideoSpeedMap = new Gson().fromJson(uploadVideoSpeedMapStr, new TypeToken<Map<String, List<Integer>>>() {
                }.getType());
                if (uploadVideoSpeedMap == null) {
                    return;
                }
                synchronized (uploadSpeedMap) {
                    uploadSpeedMap.putAll(uploadVideoSpeedMap);
                }
            }
        } catch (Exception e) {
            RemoteLogger.getInstance().log("debug", "MMSGU_EndpointInteract", "EndpointInteractUtil", "readUploadSpeedFormLocal",
                    "Exception:" + e, Thread.currentThread().getName());
        }
    }

    /**
     * The map is serialized while the lock is held so the JSON reflects one consistent state.
     * Nothing is written when serialization yields an empty string.
     */
    public static void saveUploadSpeedMapToLocal() {
        try {
            String speedsMapStr = "";
            synchronized (uploadSpeedMap) {
                speedsMapStr = new Gson().toJson(uploadSpeedMap, new TypeToken<Map<String, List<Integer>>>() {
                }.getType());
            }
            RemoteLogger.getInstance().log("debug", "MMSGU_EndpointInteract", "EndpointInteractUtil", "saveUploadSpeedMapToLocal",
                    "speedsMapStr:" + speedsMapStr, Thread.currentThread().getName());
            if (!TextUtils.isEmpty(speedsMapStr)) {
                UploadCacheUtils.cacheUploadSpeed(appContext, speedsMapStr);
            }
        } catch (Exception e) {
            RemoteLogger.getInstance().log("debug", "MMSGU_EndpointInteract", "EndpointInteractUtil", "saveUploadSpeedMapToLocal",
                    "Exception, e:" + e, Thread.currentThread().getName());
        }
    }
}

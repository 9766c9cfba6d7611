package com.dalveren.shpssdk.device;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Environment;
import android.os.IBinder;
import android.os.storage.StorageManager;
import android.util.Log;

import com.dalveren.shpssdk.codec.HexXorCodec;
import com.dalveren.shpssdk.device.collect.ReportStore;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.util.Collections;
import java.util.HashSet;

/**
 * Status values stored under report key 4251 by checkEnvironment; a later check's value replaces
 * an earlier one under the same key.
 */
public class RiskDetector {

    public static final int STATUS_NONE = 0;

    public static final int STATUS_CONNECTED = 1;

    public static final int STATUS_FILE_FOUND = 2;

    public static final int STATUS_ASSET_FOUND = 3;

    /**
     * 执行环境检测入口。
     * 依次检查资产标记与标记文件，均未命中时尝试绑定服务，并记录检测状态。
     * @param context 上下文
     */
    public static void checkEnvironment(Context context) {
        // Checks run in a fixed priority: the asset marker wins over the marker file, which wins
        // over the service bind. Each hit returns early, so only one status is recorded per call.
        try {
            if (hasAssetMarker(context)) {
                ReportStore.getInstance().put(4251, STATUS_ASSET_FOUND);
                return;
            }
            if (hasMarkerFile(context)) {
                ReportStore.getInstance().put(4251, STATUS_FILE_FOUND);
                return;
            }
            bindMonitorService(context);
        } catch (Throwable throwable) {
            // Any failure, including from the asset or file checks, records STATUS_NONE instead of
            // propagating to the caller.
            ReportStore.getInstance().put(4251, STATUS_NONE);
        }
    }

    /**
     * 获取候选目录，包括应用外部下载目录和存储路径。
     * @param context 上下文
     * @return 返回候选目录
     */
    private static HashSet<String> getCandidateDirs(Context context) {
        // A set, so a storage path equal to one of the fixed directories is probed only once.
        HashSet<String> candidates = new HashSet<>(3);
        candidates.add(context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath());
        candidates.add(HexXorCodec.decodeXorHex("5A1A18035905121517071359", "uwvwvvvvv"));
        candidates.add(HexXorCodec.decodeXorHex("5A0511151604135A", "uvuvwvwuu"));
        candidates.add(HexXorCodec.decodeXorHex("59050218051711125A131B031B160213135A4659", "vvvwwvvwu"));
        String[] sdCards = getStorageVolumePaths(context);
        // A null result means the reflective lookup failed; only the fixed directories are then
        // searched.
        if (sdCards != null) {
            Collections.addAll(candidates, sdCards);
        }
        return candidates;
    }

    private static boolean hasAssetMarker(Context context) {
        String[] assets = {
                HexXorCodec.decodeXorHex("071402121A2916181B01141F1913042A18071C121F192917051C5B14051D", "uuvwvvuwu"),
                HexXorCodec.decodeXorHex("041403121A2A161A1B02141E1913075811071F031205581F1407", "vuwwvuuuu"),
                HexXorCodec.decodeXorHex("051403131B351918131E1259060519061307031C1205", "wuwvwvvvu")
        };
        // The first asset that opens decides the result. An asset that cannot be opened only moves
        // the loop on to the next name.
        for (String asset : assets) {
            try {
                InputStream stream = context.getAssets().open(asset);
                boolean hits = stream != null;
                if (stream != null) {
                    stream.close();
                }
                return hits;
            } catch (IOException exception) {
                exception.printStackTrace();
            }
        }
        return false;
    }

    /**
     * 判断是否存在标记文件。
     * @param context 上下文
     * @return true 存在；false 不存在
     */
    private static boolean hasMarkerFile(Context context) {
        HashSet<String> candidateDirs = getCandidateDirs(context);
        for (String dir : candidateDirs) {
            try {
                // The marker name is built from a fixed prefix plus this app's package name, so
                // each app looks for its own file.
                File file = new File(dir,
                        HexXorCodec.decodeXorHex("071603121B28011D1E011228131E0559", "uwwwwwvuw") + context.getPackageName());
                if (file.exists()) {
                    return true;
                }
            } catch (Exception exception) {
                // 跳过异常目录
            }
        }
        return false;
    }

    /**
     * 通过反射从 StorageManager 获取存储路径
     * @param context 上下文
     * @return 返回存储路径，失败时为 null
     */
    private static String[] getStorageVolumePaths(Context context) {
        StorageManager storageManager = (StorageManager)
                context.getSystemService(HexXorCodec.decodeXorHex("05031904171112", "vwvvvvwuu"));
        String[] volumePaths = null;
        try {
            // A null StorageManager or a missing method both end in the catch below, leaving the
            // result null.
            Method getMethod = storageManager.getClass()
                    .getMethod(HexXorCodec.decodeXorHex("11120121181A0218102616011F04", "vwuwwvwuu"));
            volumePaths = (String[]) getMethod.invoke(storageManager);
        } catch (Exception exception) {
            exception.printStackTrace();
            Log.i(HexXorCodec.decodeXorHex("02100503", "vuvwvwvww"),
                    HexXorCodec.decodeXorHex("101C1B1155071703101A551007071A044D", "vuuuuuvwu"), exception);
        }
        return volumePaths;
    }

    private static void bindMonitorService(Context context) {
        // STATUS_NONE is recorded before binding. It is replaced by STATUS_CONNECTED only if the
        // connection callback later arrives, so a failed or pending bind leaves NONE.
        ReportStore.getInstance().put(4251, STATUS_NONE);
        Intent bindIntent = new Intent();
        bindIntent.setAction(HexXorCodec.decodeXorHex("161A1859011F051F17075B071603131B5B1F05165B0512111E06021007",
                "uuuwwvwuv"));
        bindIntent.setPackage(HexXorCodec.decodeXorHex("161A1B59031E071C16075B0416011219581A141B17101005",
                "uuvwuwuvw"));
        context.bindService(bindIntent, new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                ReportStore.getInstance().put(4251, STATUS_CONNECTED);
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
            }
        }, Context.BIND_AUTO_CREATE);
    }

}
